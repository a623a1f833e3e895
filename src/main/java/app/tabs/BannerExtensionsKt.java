/*
 * Two helpers set up a Banner carousel: lifecycle binding, auto looping, indicator style and a
 * click handler that forwards the clicked item and its position to a Kotlin function. setupBanner
 * adds a gallery effect and translucent white indicators. setupBaseBanner requires a non-null
 * indicator and uses light grey and black ones. Each helper ends by installing a new click
 * listener, so after repeated calls the most recent action handles clicks.
 */
package app.tabs;

import android.graphics.Color;

import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Intrinsics;

import com.youth.banner.Banner;
import com.youth.banner.indicator.BaseIndicator;
import com.youth.banner.indicator.Indicator;
import com.youth.banner.listener.OnBannerListener;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.route.AppUtils;

public final class BannerExtensionsKt {
    
    public static final void setupBanner(@NotNull Banner<?, ?> banner, @Nullable LifecycleOwner lifecycle, boolean isLoop, @Nullable Indicator indicator, @NotNull final Function2<Object, ? super Integer, Unit> action) {
        Intrinsics.checkNotNullParameter(banner, "<this>");
        Intrinsics.checkNotNullParameter(action, "action");
        banner.addBannerLifecycleObserver(lifecycle);
        banner.setIndicator(indicator, false);
        banner.setBannerGalleryEffect(10, 10, 0.0f);
        banner.isAutoLoop(isLoop);
        // ARGB colors: 0x1A alpha is about 10% opaque white for idle dots, and 0x4D is about 30%
        // for the current one.
        banner.setIndicatorNormalColor(Color.parseColor("#1AFFFFFF"));
        banner.setIndicatorSelectedColor(Color.parseColor("#4DFFFFFF"));
        banner.setIndicatorSpace(AppUtils.dpToPx(6.0f));
        banner.setIndicatorHeight(AppUtils.dpToPx(5.0f));
        // The first width is for unselected indicators and the second for the selected one: 5dp
        // dots beside a 20dp bar, all 5dp high.
        banner.setIndicatorWidth(AppUtils.dpToPx(5.0f), AppUtils.dpToPx(20.0f));
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public final void OnBannerClick(Object data, int position) {
                // A null item from the banner throws NullPointerException here, before the action
                // runs.
                Intrinsics.checkNotNullExpressionValue(data, "data");
                // The position is boxed because Function2 takes object arguments.
                action.invoke(data, Integer.valueOf(position));
            }
        });
    }
    
    public static final void setupBaseBanner(@NotNull Banner<?, ?> banner, @Nullable LifecycleOwner lifecycle, boolean isLoop, @NotNull BaseIndicator indicator, @NotNull final Function2<Object, ? super Integer, Unit> action) {
        Intrinsics.checkNotNullParameter(banner, "<this>");
        Intrinsics.checkNotNullParameter(indicator, "indicator");
        Intrinsics.checkNotNullParameter(action, "action");
        banner.addBannerLifecycleObserver(lifecycle);
        banner.isAutoLoop(isLoop);
        banner.setIndicator(indicator, false);
        // Opaque light grey for idle indicators, with solid black marking the current page.
        banner.setIndicatorNormalColor(Color.parseColor("#FFE5E5E5"));
        banner.setIndicatorSelectedColor(Color.BLACK);
        banner.setIndicatorSpace(AppUtils.dpToPx(4.0f));
        // 8dp idle and 12dp selected widths with a 2dp height draw thin bars, not dots.
        banner.setIndicatorWidth(AppUtils.dpToPx(8.0f), AppUtils.dpToPx(12.0f));
        banner.setIndicatorHeight(AppUtils.dpToPx(2.0f));
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public final void OnBannerClick(Object data, int position) {
                Intrinsics.checkNotNullExpressionValue(data, "data");
                action.invoke(data, Integer.valueOf(position));
            }
        });
    }
}
