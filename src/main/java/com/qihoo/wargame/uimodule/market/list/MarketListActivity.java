/*
 * Shows the market list as a full-screen activity: it makes the status bar transparent, pads the
 * tab bar below it, and builds one list page per menu entry of the tank wiki advertising config,
 * bound to a pager and tab indicator, plus an optional clickable logo. When the config or its
 * menus are missing, it shows an empty view whose click reloads through TankWikiAdvLoader. Unlike
 * the fragment version, the tabs are bound at once, and views are found through findCachedView,
 * which keeps each findViewById result by id.
 */
package com.qihoo.wargame.uimodule.market.list;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.ui.BaseActivity;

import com.qihoo.magicindicator.MagicIndicator;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigTankWikiAdv;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigWowsMarket;
import com.qihoo.wargame.utils.iamge.RadiuImageView;
import com.qihoo.wargame.view.NoScrollViewPager;
import com.qihoo.wg.wows.R;
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX;

import app.tabs.TabIndicatorBindingKt;
import app.tabs.ViewExtensionsKt;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ui.TankWikiAdvLoader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.router.AppRouter;

import app.route.AppUtils;

public final class MarketListActivity extends BaseActivity {
    @NotNull
    public final ArrayList<String> typeTitles = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_shop_list_layout);

        getTitleHelper().hide();

        View backBinding = findCachedView(R.id.back);
        if (backBinding != null) {
            backBinding.setOnClickListener(v -> {
                finish();
            });
        }

        // Draws under a transparent status bar without fitting the window, which is why the tab
        // bar gets the top padding set below; light(false) picks the non-light status bar style.
        UltimateBarX.statusBarOnly(this)
                .fitWindow(false)
                .transparent()
                .light(false)
                .apply();

        View tabBarBinding = findCachedView(R.id.tabBar);
        if (tabBarBinding != null) {
            // Push the tab bar below the status bar
            tabBarBinding.post(() -> {
                int statusBarH = AppUtils.getStatusBarHeight(MarketListActivity.this);
                int padTop = AppUtils.dpToPx(44.0F) + AppUtils.dpToPx(10.0F);
                int padBottom = AppUtils.dpToPx(15.0F);
                statusBarH += AppUtils.dpToPx(10.0F);
                // statusBarH already includes the added 10 dp, so the 54 dp fallback applies only
                // when that sum is zero. For example, a height of 63 px plus 30 px for 10 dp gives
                // padTop 93.
                padTop = statusBarH != 0 ? statusBarH : padTop;
                View topping = findCachedView(R.id.tabBar);
                if (topping != null) {
                    topping.setPadding(0, padTop, 0, padBottom);
                }
            });
        }

        // Captured by the retry callback, so a later successful load makes initTabs fill this same
        // list.
        ArrayList<Fragment> mFragment = new ArrayList<>();
        SysConfigTankWikiAdv tankWikiAdvConfig = SysConfigMgr.ins().getTankWikiAdvConfig();
        if (tankWikiAdvConfig == null || (tankWikiAdvConfig != null && tankWikiAdvConfig.menus == null)) {

            showEmptyView("", (View view) -> {
                TankWikiAdvLoader.INSTANCE.loadTankWikiAdv(MarketListActivity.this, (isSuccess, sysConfigWowsMarket) -> {
                    if (isSuccess) {
                        // The empty view is hidden on any successful load, before the checks
                        // below. A failed load leaves it in place for another click.
                        hideEmptyView();
                        if (sysConfigWowsMarket != null && sysConfigWowsMarket.menus != null && !TextUtils.isEmpty(sysConfigWowsMarket.jump_data) && !TextUtils.isEmpty(sysConfigWowsMarket.jump_type)) {
                            initTabs(sysConfigWowsMarket, mFragment);
                        }
                    }
                });
            });
            return;
        }
        initTabs(tankWikiAdvConfig, mFragment);
    }

    /**
     * Expects non-null menus and the fragment list from onCreate, and appends titles to typeTitles
     * in menu order so that title i labels page i. The pager and indicator are bound straight
     * away, then the logo is handled.
     */
    public final void initTabs(SysConfigTankWikiAdv tankWikiAdvConfig, ArrayList<Fragment> mFragment) {

        hideEmptyView();

        List<SysConfigTankWikiAdv.MarketShopType> typeListBean = tankWikiAdvConfig.menus;
        for (SysConfigTankWikiAdv.MarketShopType it : typeListBean) {
            // Maps refresh "1" to true, any other string to false, and a missing value to null.
            mFragment.add(MarketListSubFragment.Companion.newInstance(it.code, it.refresh != null ? it.refresh.equals("1") : null));
            typeTitles.add(it.title);
        }

        NoScrollViewPager viewPager = (NoScrollViewPager) findCachedView(R.id.view_pager);
        if (viewPager != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The empty title list is the last parameter's default
            TabIndicatorBindingKt.setupFragmentPager(viewPager, fragmentManager, mFragment, new ArrayList<>());
        }
        ViewPager viewPager2 = (NoScrollViewPager) findCachedView(R.id.view_pager);
        if (viewPager2 != null) {
            // Setting the limit to the page count keeps every list page alive; for example, three
            // menus give a limit of three.
            viewPager2.setOffscreenPageLimit(mFragment.size());
        }

        MagicIndicator magicIndicator = (MagicIndicator) findCachedView(R.id.magic_indicator);
        if (magicIndicator != null) {
            TabIndicatorBindingKt.bindCustomLayoutTabs(magicIndicator, MarketListActivity.this,
                    (NoScrollViewPager) findCachedView(R.id.view_pager), typeTitles,
                    MarketListActivityPageListener.INSTANCE);
        }

        SysConfigWowsMarket swiperInfo = tankWikiAdvConfig.swiper;
        // The logo is hidden, and the method ends, when there is no swiper or its logo URL is null
        // or empty.
        if (swiperInfo == null || swiperInfo.logo == null || (swiperInfo.logo != null && swiperInfo.logo.length() == 0)) {
            RadiuImageView radiuImageView = (RadiuImageView) findCachedView(R.id.logo);
            if (radiuImageView != null) {
                ViewExtensionsKt.setGone(radiuImageView);
            }
            return;
        }


        // Glide, tied to this activity, loads the logo bitmap. The view becomes visible only in
        // onResourceReady, so a failed load leaves it as laid out.
        com.bumptech.glide.Glide.with(this)
                .asBitmap()
                .load(swiperInfo.logo)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {


                        RadiuImageView radiuImageView = (RadiuImageView) findCachedView(R.id.logo);
                        if (radiuImageView != null) {
                            ViewExtensionsKt.setVisible(radiuImageView);
                        }
                        AppCompatImageView appCompatImageView = (RadiuImageView) findCachedView(R.id.logo);
                        if (appCompatImageView != null) {
                            appCompatImageView.setImageBitmap(resource);
                        }

                        View logoHeadBinding = findCachedView(R.id.logo);
                        if (logoHeadBinding != null) {
                            logoHeadBinding.setOnClickListener(v -> {
                                // Routes with the swiper's jump_type and jump_data, captured when
                                // initTabs ran.
                                AppRouter.handleBannerJump(MarketListActivity.this,
                                        swiperInfo != null ? swiperInfo.jump_type : null, swiperInfo.jump_data);
                            });
                        }
                    }
                });

    }


    /**
     * Maps a view id to the view found for it. It keeps insertion order, and no entry is ever
     * removed, so a cached view stays for the activity's lifetime.
     */
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Nullable
    public View findCachedView(int i) {
        Map<Integer, View> realCache = viewCache;
        View viewE = realCache.get(i);
        if (viewE == null) {
            View view = findViewById(i);
            if (view != null) {
                realCache.put(i, view);
            }
            return view;
        }
        return viewE;
    }


}
