/*
 * Scroll view that inflates a fixed layout of top, content and bottom areas, then fills them from
 * a ShipDetailModel. Each constructor calls initView. initView inflates layout_draw_canvas as the
 * single child and resolves every view field once. setData stores the model and callback, then
 * renders. The QR code loads through Glide from SysConfigMgr's string, the title and ship name go
 * into text views, the subtitle loads as a round avatar, and a non-null ship is bound into
 * MeShipDetailView together with the stored callback. Rendering relies on those view fields having
 * been resolved at construction.
 */
package com.qihoo.wargame.helper.longimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.bravalix.ShipDetailModel;
import app.route.Logger;
import app.view.ResultCallback;

import glide.GlideHelper;
import glide.GlideRequestBuilder;

import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.uimodule.main.me.bean.BeanCommonShipDetail;
import com.qihoo.wargame.uimodule.main.me.bean.Wiki;
import com.qihoo.wargame.uimodule.main.me.detail.MeShipDetailView;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wows.R;

import com.bumptech.glide.request.RequestOptions;

import me.battleinfo.SelectMyModelHelper;

import com.bumptech.glide.load.DecodeFormat;

public class DrawLongPicHelperView extends ScrollView {

    public final String tag = "DrawLongPicHelper";

    /**
     * Root of the inflated layout. All container lookups search inside it.
     */
    public View contentView;
    public RelativeLayout topView;

    public RelativeLayout bottomView;
    public LinearLayout contentLayout;

    public Context context;
    public ShipDetailModel model;

    public ImageView qrCodeView;
    public TextView shipNameView;
    public TextView nicknameView;
    public ImageView avatarView;

    public MeShipDetailView shipDetailView;

    /**
     * Set by setData and handed to bindShipData in renderShipDetail. It may still be null if
     * renderData is called directly.
     */
    public SelectMyModelHelper callback;

    /**
     * All three constructors end in initView, so every instance is fully wired once construction
     * finishes.
     */
    public DrawLongPicHelperView(Context context) {
        super(context);
        initView(context);
    }

    public DrawLongPicHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrawLongPicHelperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Order matters here: contentView must exist before findContainerViews searches it.
     * MATCH_PARENT params are supplied because inflating with a null parent drops the root's XML
     * layout params.
     */
    @SuppressLint("InflateParams")
    public final void initView(Context context) {
        this.context = context;
        contentView = View.inflate(context, R.layout.layout_draw_canvas, null);
        addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        findContainerViews();
    }

    /**
     * Looks up children inside topView and bottomView rather than the whole layout. It must run
     * after findContainerViews assigns those containers, or it dereferences null.
     */
    public final void bindViews() {
        // top
        avatarView = topView.findViewById(R.id.long_top_avator);
        nicknameView = topView.findViewById(R.id.long_top_nickname);
        shipNameView = topView.findViewById(R.id.tv_ship_name);
        // bottom
        qrCodeView = bottomView.findViewById(R.id.long_bottom_qrcode);
    }

    /**
     * Assigns the three containers before calling bindViews, because bindViews reads topView and
     * bottomView. findShipDetailView needs only contentView.
     */
    public final void findContainerViews() {
        topView = contentView.findViewById(R.id.llTopView);

        contentLayout = contentView.findViewById(R.id.llContent);

        bottomView = contentView.findViewById(R.id.llBottomView);

        bindViews();
        findShipDetailView();
    }

    /**
     * callback is assigned before renderData, so the ship detail bound during this call receives
     * the supplied callback.
     */
    public void setData(ShipDetailModel model, SelectMyModelHelper callback) {
        this.model = model;
        this.callback = callback;
        renderData(model);
    }

    /**
     * Accepts a null model: the QR code still loads, and the method returns before the text,
     * avatar and ship detail are touched.
     */
    public final void renderData(ShipDetailModel model) {
        // load qrcode
        String qrCodeString = SysConfigMgr.ins().getQRCodeString();
        Logger.logDebug("fw_long", "url:" + qrCodeString);
        // A null or empty QR string skips loading entirely. Otherwise the qrcode drawable shows
        // while loading and stays on error.
        if (!TextUtils.isEmpty(qrCodeString)) {
            // Any throwable while building or starting the request is swallowed, so the text and
            // avatar steps below still run.
            try {
                RequestOptions loadOption = new RequestOptions();
                loadOption = loadOption.format(DecodeFormat.PREFER_ARGB_8888);
                GlideRequestBuilder<Drawable> requestBuilder = GlideHelper.requestManager(context)
                        .setOptions(loadOption).load(qrCodeString).placeholder(R.drawable.qrcode)
                        .error(R.drawable.qrcode);
                requestBuilder.applyCenterInside();
                requestBuilder.into(qrCodeView);
            } catch (Throwable e) {
            }
        }

        // load text
        if (model == null) {
            return;
        }
        // An empty title or ship name leaves the previous text in place rather than clearing it.
        // Rendering a second model can therefore keep text from the first.
        if (!TextUtils.isEmpty(model.title)) {
            nicknameView.setText(model.title);
        }
        BeanCommonShipDetail shipDetail = model.ship;
        // ship, shipinfo and wiki are each null-checked before the name is read. Any missing level
        // skips the ship name.
        if (shipDetail != null && shipDetail.getShipinfo() != null) {
            Wiki wiki = shipDetail.getShipinfo().getWiki();
            if (wiki != null) {
                String shipName = wiki.getName();
                if (!TextUtils.isEmpty(shipName)) {
                    shipNameView.setText(shipName);
                }
            }
        }

        // load avatar
        SmartImageLoader.getInstance().loadRound(avatarView, model.subtitle, -1, -1, -1,
                R.drawable.me_default_avatar_icon);

        // renderShipDetail
        if (model.ship != null) {
            // The detail view is only ever made visible here. A model without a ship leaves it in
            // whatever visibility it already had.
            shipDetailView.setVisibility(VISIBLE);
            renderShipDetail(model.ship);
        }
    }

    public final void findShipDetailView() {
        shipDetailView = contentView.findViewById(R.id.view_my_ship);
    }

    /**
     * Expects a non-null shipDetail. Shipinfo and shipavg pass through unchecked, and callback
     * comes from the field setData stored.
     */
    public final void renderShipDetail(BeanCommonShipDetail shipDetail) {
        // The ResultCallback's onResult does nothing, so any Boolean that MeShipDetailView reports
        // through it is dropped.
        shipDetailView.setDrawPicture(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
            }
        });

        shipDetailView.bindShipData(shipDetail.getShipinfo(), shipDetail.getShipavg(), callback);
    }
}
