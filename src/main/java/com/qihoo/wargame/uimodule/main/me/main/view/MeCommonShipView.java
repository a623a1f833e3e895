/*
 * Fills a ship summary card from a BeanCommonShip: ship image, name, battle count, win rate, fame
 * title, and a power value shown both as text and as a ZProgressBar. The constructor chain
 * inflates the layout. bindShip writes the fields, computes the bar ratio and finally calls
 * hideNumbersIfNeeded, which may overwrite the numeric texts with a mask. Child views are reached
 * through findViewCached, and tapping the fame title runs onInfoClick, which opens a
 * FameInfoDialog.
 */
package com.qihoo.wargame.uimodule.main.me.main.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.FameInfoDialog;
import app.highlight.HighlightSpannable;
import app.prefs.KvStore;
import app.stats.RatioUtils;
import app.widget.DialogUtils;

import com.qihoo.wargame.uimodule.main.me.bean.BeanCommonShip;
import com.qihoo.wargame.uimodule.main.me.bean.Wiki;
import com.qihoo.wargame.uimodule.main.me.main.sub.view.ZProgressBar;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wows.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.math.MathKt;

public final class MeCommonShipView extends LinearLayout {

    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Nullable
    public Context context;
    public boolean ready;

    public MeCommonShipView() {
        this(null);
    }

    public MeCommonShipView(@Nullable Context mContext) {
        this(mContext, null);
    }

    public MeCommonShipView(@Nullable Context mContext, @Nullable AttributeSet attrs) {
        this(mContext, attrs, 0);
    }

    public MeCommonShipView(@Nullable Context mContext, @Nullable AttributeSet attrs, int defStyle) {
        super(mContext, attrs, defStyle);
        context = mContext;
        ready = true;
        initView();
    }


    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_me_common_ship_info_view, this, true);
    }

    @SuppressLint("SetTextI18n")
    public final void bindShip(boolean isHideMyData, @Nullable BeanCommonShip beanCommonShip) {
        // With a null bean nothing is touched, so values and any mask from an earlier bind stay on
        // screen.
        if (beanCommonShip == null) {
            return;
        }

        //丰功
        TextView tvFameName = (TextView) findViewCached(R.id.shipFameName);
        if (tvFameName != null) {
            // Each bind sets the listener again; setOnClickListener replaces the previous one
            // rather than adding another.
            tvFameName.setOnClickListener(this::onInfoClick);
        }
        //船图片
        Wiki wiki = beanCommonShip.getWiki();
        String url = wiki != null && wiki.getImages() != null ? wiki.getImages().large : null;
        // No load is issued when the wiki, its images or the large URL is missing or empty, so the
        // image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(url)) {
            SmartImageLoader.getInstance().load((ImageView) findViewCached(R.id.shipImage),
                    beanCommonShip.getWiki() != null && beanCommonShip.getWiki().getImages() != null ?
                            beanCommonShip.getWiki().getImages().large : null,
                    -1, -1, R.color.transparent);
        }
        //船名
        Wiki beanWiki = beanCommonShip.getWiki();
        TextView tvName = (TextView) findViewCached(R.id.shipName);
        if (tvName != null) {
            tvName.setText(beanWiki != null ? beanWiki.getName() : null);
        }
        //战斗场次
        TextView tvBattles = (TextView) findViewCached(R.id.shipBattles);
        if (tvBattles != null) {
            tvBattles.setText(beanCommonShip.getBattles());
        }
        //胜率
        TextView tvWinsRate = (TextView) findViewCached(R.id.shipWinRate);
        if (tvWinsRate != null) {
            // Appends a percent sign to the value from getWins_rate, so 52.3 is shown as "52.3%".
            tvWinsRate.setText(beanCommonShip.getWins_rate() + "%");
        }
        //丰功
        TextView tvFameName1 = (TextView) findViewCached(R.id.shipFameName);
        if (tvFameName1 != null) {
            tvFameName1.setText(beanCommonShip.getFame_name());
        }
        //战力
        HighlightSpannable hs = HighlightSpannable.create(context, "战力 " + beanCommonShip.getWn8()).highlight("战力").colorize(R.color.color_88);
        TextView tvWn8 = (TextView) findViewCached(R.id.shipWn8);
        if (tvWn8 != null) {
            tvWn8.setText(hs);
        }

        double ratio;
        try {
            // A null power value or a null wiki maximum counts as 0. A non-numeric string throws
            // NumberFormatException and is handled by the catch below.
            double value = beanCommonShip.getWn8() == null ? 0 : Double.parseDouble(beanCommonShip.getWn8());
            double valueMax = beanCommonShip.getWiki() == null || beanCommonShip.getWiki().getWn8max() == null ?
                    0 : Double.parseDouble(beanCommonShip.getWiki().getWn8max());
            ratio = RatioUtils.getRatioDouble(value, valueMax).doubleValue();
            //丰功颜色
            ((ZProgressBar) findViewCached(R.id.shipWn8Progress)).setProgressColor(Color.parseColor(beanCommonShip.getFame_color()));
        } catch (Throwable throwable) {
            // Any failure inside the try sets the bar to 7 and to one fixed fallback color.
            ratio = 7F;
            ZProgressBar progressBar = (ZProgressBar) findViewCached(R.id.shipWn8Progress);
            if (progressBar != null) {
                progressBar.setProgressColor(Color.parseColor("#FFE9370A"));
            }
        }
        // The ratio is raised to at least 7 before display. For example, 3.2 becomes 7, while 42.6
        // passes unchanged and is rounded to 43 by roundToInt.
        if (ratio <= 7F) {
            ratio = 7F;
        }
        ((ZProgressBar) findViewCached(R.id.shipWn8Progress)).setAnimProgress(MathKt.roundToInt(ratio));

        //是否需要隐藏数据
        hideNumbersIfNeeded(isHideMyData);
    }

    public final void hideNumbersIfNeeded(boolean isHideMyData) {
        // Masking needs both the caller's flag and the stored me_info_number_hide preference,
        // which defaults to false. If either is off, nothing changes here, so removing a mask
        // takes a fresh bindShip call.
        if (!isHideMyData) {
            return;
        }
        boolean isHideExpand = KvStore.INSTANCE.getBoolean("me_info_number_hide", false);
        if (isHideExpand) {
            //战斗场次
            TextView tvBattles = (TextView) findViewCached(R.id.shipBattles);
            if (tvBattles != null) {
                tvBattles.setText("****");
            }
            //胜率
            TextView tvWinsRate = (TextView) findViewCached(R.id.shipWinRate);
            if (tvWinsRate != null) {
                tvWinsRate.setText("****");
            }

            //战力
            HighlightSpannable hs = HighlightSpannable.create(context, "战力 ****").highlight("战力").colorize(R.color.color_88);
            TextView tvWn8 = (TextView) findViewCached(R.id.shipWn8);
            if (tvWn8 != null) {
                tvWn8.setText(hs);
            }
        }
    }

    private void onInfoClick(View view) {
        // The context is cast to Activity, so the dialog opens only if this card was built with an
        // Activity context. With a null context the tap does nothing.
        if (this.context != null) {
            FameInfoDialog dialog = new FameInfoDialog(this.context);
            DialogUtils.showSafely((Activity) this.context, dialog);
        }

    }

    @Nullable
    public View findViewCached(int id) {
        // Found views are stored by id; ids that are not found are never stored and are searched
        // for again on the next call.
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
