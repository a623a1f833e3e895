/*
 * Fills one record row from a BeanMaxRecordShip: the record title, its value, a description built
 * from the ship's wiki data and a resized ship image. The constructor chain inflates the row
 * layout. bindShip writes each child through findViewCached and then calls hideNumbersIfNeeded.
 * That call can mask the value, depending on the caller's flag and a stored preference.
 */
package com.qihoo.wargame.uimodule.main.me.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.KvStore;
import app.profile.ShipViewUtils;

import com.qihoo.wargame.uimodule.main.me.bean.BeanMaxRecordShip;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wows.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MeMaxRecordShipView extends LinearLayout {

    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Nullable
    public Context context;

    public MeMaxRecordShipView() {
        this(null);
    }

    public MeMaxRecordShipView(@Nullable Context mContext) {
        this(mContext, null);
    }

    public MeMaxRecordShipView(@Nullable Context mContext, @Nullable AttributeSet attrs) {
        this(mContext, attrs, 0);
    }

    public MeMaxRecordShipView(@Nullable Context mContext, @Nullable AttributeSet attrs, int defStyle) {
        super(mContext, attrs, defStyle);
        context = mContext;
        initView();
    }


    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.my_ship_record_list_item, this, true);
    }

    @SuppressLint("SetTextI18n")
    public final void bindShip(boolean isEncryption, @Nullable BeanMaxRecordShip shipData) {
        // Null data returns at once and leaves the row's previous contents in place.
        if (shipData == null) {
            return;
        }

        //标题
        TextView tvName = (TextView) findViewCached(R.id.recordName);
        if (tvName != null) {
            // The title gets a trailing colon, so a name "Damage" is shown as "Damage:".
            tvName.setText(shipData.getName() + ":");
        }
        //具体数值
        TextView tvValue = (TextView) findViewCached(R.id.recordValue);
        if (tvValue != null) {
            tvValue.setText(String.valueOf(shipData.getValue()));
        }
        //描述
        TextView tvRecord = (TextView) findViewCached(R.id.recordDesc);
        if (tvRecord != null) {
            // Joins name, country, vlevel and vtype with full-width commas. When wiki is null,
            // Java string concatenation renders each part as the text "null".
            tvRecord.setText((shipData.getWiki() == null ? null : shipData.getWiki().getName()) + "，" +
                    (shipData.getWiki() == null ? null : shipData.getWiki().getCountry()) + "，" +
                    (shipData.getWiki() == null ? null : shipData.getWiki().getVlevel()) + "，" +
                    (shipData.getWiki() == null ? null : shipData.getWiki().getVtype()));
        }
        //船照片
        String url = shipData.getWiki() == null || shipData.getWiki().getImages() == null ? null : shipData.getWiki()
                .getImages()
                .large;
        // A load happens only when a non-empty large image URL exists; otherwise the image view
        // keeps its current content.
        if (!TextUtils.isEmpty(url)) {
            // Passes the large URL with 474 and 279 to ShipViewUtils.buildSizedImageUrl and loads
            // the returned URL instead of the raw one.
            String sizeUrl = ShipViewUtils.buildSizedImageUrl((shipData.getWiki() == null || shipData.getWiki().getImages() == null ? null : shipData.getWiki().getImages().large),
                    474,
                    279);
            SmartImageLoader.getInstance().load((ImageView) findViewCached(R.id.recordShipImage),
                    sizeUrl,
                    -1, -1, R.color.transparent);
        }

        //根据开关进行数字显示
        hideNumbersIfNeeded(isEncryption);
    }

    public final void hideNumbersIfNeeded(boolean isEncryption) {
        // Only the record value is masked, and only when both this flag and the stored
        // me_info_number_hide preference are true. The title, description and image are never
        // hidden here.
        if (!isEncryption) {
            return;
        }
        boolean isHideExpand = KvStore.INSTANCE.getBoolean("me_info_number_hide", false);
        if (isHideExpand) {
            //具体数值
            TextView tvValue = (TextView) findViewCached(R.id.recordValue);
            if (tvValue != null) {
                tvValue.setText("****");
            }
        }
    }

    @Nullable
    public View findViewCached(int id) {
        // Views are cached per id after the first successful findViewById; a lookup that finds
        // nothing is retried on every call.
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }


}
