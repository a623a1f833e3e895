/*
 * Displays a ship summary card: image, type icon, name, country and level badges, and an optional
 * comment count. bindTankModel fills these views from a TankModel, looking each view up through
 * findCachedView. When clicks are enabled, it shows the comment count if one exists and routes a
 * tap on the card to the ship's wiki detail page.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.tabs.ViewExtensionsKt;

import com.qihoo.wargame.uimodule.comment.msg.MyMessageInfo;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wows.R;

import app.router.AppRouter;

import java.util.LinkedHashMap;
import java.util.Map;

import app.profile.ShipViewUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.route.AppUtils;
import app.route.Logger;

public final class TankBasicInfoView extends RelativeLayout {
    @NotNull
    public Map<Integer, View> viewCache;
    /**
     * Kept for inflation and for routing in openShipDetail.
     */
    @Nullable
    public Context context;

    /**
     * Inflates with this view as the attached root, so the layout's children become direct
     * children of this card.
     */
    public final void inflateLayout() {
        LayoutInflater.from(this.context).inflate(R.layout.layout_tank_basic_info_view, this, true);
    }

    /**
     * Opens the wiki detail only when ship_id is non-null and non-empty; otherwise the tap is
     * ignored.
     */
    public static final void openShipDetail(MyMessageInfo.TankModel tankModelInfo, TankBasicInfoView infoView, View view) {
        String ship_id = tankModelInfo.ship_id;
        if ((ship_id != null && ship_id.length() != 0 ? 0 : 1) != 0) {
            return;
        }

        AppRouter.openShipWikiDetail(infoView.context, ship_id);
    }

    /**
     * A null model leaves the card untouched. The comment count shows only when clicks are enabled
     * and commentcnt is neither empty nor "0"; in every other case it is hidden.
     */
    public final void bindTankModel(@Nullable MyMessageInfo.TankModel tankModelInfo, boolean clickEnable) {
        if (tankModelInfo == null) {
            return;
        }

        if (clickEnable) {
            CharSequence commentCount = tankModelInfo.commentcnt;
            if ((commentCount != null && commentCount.length() != 0 ? 0 : 1) != 0) {
                TextView countView = (TextView) this.findCachedView(R.id.comment_count);
                if (countView != null) {
                    ViewExtensionsKt.setGone(countView);
                }
            } else if (tankModelInfo.commentcnt.equals("0")) {
                TextView countView = (TextView) this.findCachedView(R.id.comment_count);
                if (countView != null) {
                    ViewExtensionsKt.setGone(countView);
                }
            } else {
                TextView countView = (TextView) this.findCachedView(R.id.comment_count);
                if (countView != null) {
                    ViewExtensionsKt.setVisible(countView);
                }
                TextView countTextView = (TextView) this.findCachedView(R.id.comment_count);
                if (countTextView != null) {
                    countTextView.setText(tankModelInfo.commentcnt + "");
                }
            }
        } else {
            TextView countView = (TextView) this.findCachedView(R.id.comment_count);
            if (countView != null) {
                ViewExtensionsKt.setGone(countView);
            }
        }

        if (!TextUtils.isEmpty(tankModelInfo.image)) {
            // The image URL requests a 133 by 100 size, which keeps the same 4:3 ratio as the 66
            // by 50 dp target it is loaded into.
            String tankImageUrl = ShipViewUtils.buildSizedImageUrl(tankModelInfo.image, 133, 100);
            Logger.logDebug("fw_test", "url:" + tankImageUrl);
            SmartImageLoader.getInstance().load((ImageView) this.findCachedView(R.id.tank_image), tankImageUrl, AppUtils.dpToPx(66.0F), AppUtils.dpToPx(50.0F));
        }

        int typeIcon = ShipViewUtils.getShipTypeIconCn(tankModelInfo.type);
        // A non-positive result means no icon exists for the type, and the current image is left
        // in place.
        if (typeIcon > 0) {
            ImageView typeIconView = (ImageView) this.findCachedView(R.id.tank_type_icon);
            if (typeIconView != null) {
                typeIconView.setImageResource(typeIcon);
            }
        }

        // Empty name, country or level fields show an empty string instead of null text.
        String fallback = "";
        TextView nameView = (TextView) this.findCachedView(R.id.tank_name);
        if (nameView != null) {
            nameView.setText(TextUtils.isEmpty(tankModelInfo.name) ? fallback : tankModelInfo.name);
        }

        TextView countryView = (TextView) this.findCachedView(R.id.tank_country);
        if (countryView != null) {
            countryView.setText(TextUtils.isEmpty(tankModelInfo.country) ? fallback : tankModelInfo.country);
        }

        // The badge style is applied to the country view after its text is set.
        ShipViewUtils.applyShipClassBadge((TextView) this.findCachedView(R.id.tank_country), tankModelInfo.country);
        TextView levelView = (TextView) this.findCachedView(R.id.tank_level);
        if (levelView != null) {
            levelView.setText(!TextUtils.isEmpty(tankModelInfo.level) ? tankModelInfo.level : fallback);
        }

        ShipViewUtils.applyDefaultBadge((TextView) this.findCachedView(R.id.tank_level));
        // The tap listener is attached only when clicks are enabled; it captures this model, so
        // each later bind with clicks enabled replaces it.
        if (clickEnable) {
            TankBasicInfoView infoView = this;
            setOnClickListener(clicked -> openShipDetail(tankModelInfo, infoView, clicked));
        }

    }

    /**
     * The other constructors delegate here. The cache and context are set before inflateLayout
     * because inflation reads this.context.
     */
    public TankBasicInfoView(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.viewCache = new LinkedHashMap();
        this.context = context;
        this.inflateLayout();
    }

    public TankBasicInfoView() {
        this((Context) null, (AttributeSet) null, 0);
    }

    public TankBasicInfoView(@Nullable Context context) {
        this(context, (AttributeSet) null, 0);
    }

    public TankBasicInfoView(@Nullable Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Returns the cached view or falls back to findViewById. Only non-null results are stored, so
     * a missing id is searched again on every call.
     */
    @Nullable
    public View findCachedView(int id) {
        View cachedView = this.viewCache.get(id);
        View result = cachedView;
        if (cachedView == null) {
            View view = this.findViewById(id);
            result = view;
            if (view != null) {
                this.viewCache.put(id, view);
                result = view;
            }
        }

        return result;
    }

}
