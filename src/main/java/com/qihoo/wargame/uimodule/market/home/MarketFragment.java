/*
 * Builds the market home page inside a host fragment: the first time it becomes visible it reads
 * the tank wiki advertising config, creates one list page per menu entry, binds the pages to a
 * pager and tab indicator, and shows an optional clickable logo. When the config or its menus are
 * missing, it marks the load as failed, switches the host's tab bar and status bar to the error
 * colours, and offers a retry through TankWikiAdvLoader. isLoadSuccess is the state shared between
 * the load path and setTabBgColor, which re-applies the matching colours each later time the page
 * becomes visible.
 */
package com.qihoo.wargame.uimodule.market.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.architecure.mvp.BaseMVPFragment;
import com.qihoo.magicindicator.MagicIndicator;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigTankWikiAdv;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigWowsMarket;
import com.qihoo.wargame.uimodule.market.list.MarketListSubFragment;
import com.qihoo.wargame.utils.iamge.RadiuImageView;
import com.qihoo.wargame.view.NoScrollViewPager;
import com.qihoo.wargame.widget.GameCommonTabLayout3;
import com.qihoo.wg.wows.R;

import app.tabs.TabIndicatorBindingKt;
import app.tabs.ViewExtensionsKt;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import ui.TankWikiAdvLoader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import presenter.MarketPresenter;

import app.router.AppRouter;

import app.route.AppUtils;
import app.route.StatusBarUtils;

public final class MarketFragment extends BaseMVPFragment<MarketPresenter> {
    /**
     * Starts true. It is cleared when the config is missing or a retry fails, set back to true by
     * initView, and read only by setTabBgColor to choose the colour set.
     */
    private boolean isLoadSuccess = true;

    /**
     * The tab chrome lies outside this fragment's own view: mTabBg is looked up in the activity
     * and mTabLayout in the parent fragment's view, so either can stay null.
     */
    @Nullable
    private GameCommonTabLayout3 mTabLayout;
    @Nullable
    private RelativeLayout mTabBg;

    /**
     * Tab titles in menu order, filled in step with the fragment list in initView so that title i
     * labels page i.
     */
    @NotNull
    private final ArrayList<String> mTypeListStr = new ArrayList<>();

    @Override
    public int getContentLayout() {
        return R.layout.fragment_home_market_layout;
    }

    @Override
    public long lazyLoadTime() {
        return 0;
    }

    /**
     * Expects a config with non-null menus and the fragment list from onVisibleFirst. It fills
     * both lists and schedules the pager binding, then handles the logo straight away, so the logo
     * work runs before the tabs are bound.
     */
    private void initView(SysConfigTankWikiAdv tankWikiAdvConfig, ArrayList<Fragment> mFragment) {
        isLoadSuccess = true;
        setTabBgColor();
        hideEmptyView();

        List<SysConfigTankWikiAdv.MarketShopType> typeListBean = tankWikiAdvConfig.menus;
        for (SysConfigTankWikiAdv.MarketShopType it : typeListBean) {
            // The refresh flag maps "1" to true, any other string to false, and a missing value to
            // null; for example, refresh "0" gives false.
            mFragment.add(MarketListSubFragment.Companion.newInstance(it.code, it.refresh != null ? it.refresh.equals("1") : null));
            mTypeListStr.add(it.title);
        }

        // The pager and indicator are bound 200 ms later on the main thread. The activity and view
        // checks skip this if the fragment has been detached or its view destroyed by then.
        AppUtils.getMainHandler().postDelayed(() -> {
            Fragment f = this;
            FragmentActivity context = f.getActivity();
            if (context == null || getView() == null) return;

            NoScrollViewPager viewPager = getView().findViewById(R.id.view_pager);
            if (viewPager != null) {
                FragmentManager fragmentManager = f.getChildFragmentManager();
                // The empty title list is the last parameter's default
                TabIndicatorBindingKt.setupFragmentPager(viewPager, fragmentManager, mFragment, new ArrayList<>());
            }
            ViewPager viewPager2 = getView().findViewById(R.id.view_pager);
            if (viewPager2 != null) {
                // Keeps every page alive once it is created: with four menus the limit is four, so
                // switching tabs never drops a list page.
                viewPager2.setOffscreenPageLimit(mFragment.size());
            }

            MagicIndicator magicIndicator = getView().findViewById(R.id.magic_indicator);
            if (magicIndicator != null) {
                TabIndicatorBindingKt.bindCustomLayoutTabs(magicIndicator, context,
                        getView().findViewById(R.id.view_pager), mTypeListStr,
                        MarketFragmentPageListener.INSTANCE);
            }
        }, 200);

        SysConfigWowsMarket swiperInfo = tankWikiAdvConfig.swiper;
        // With no swiper, or with a null or empty logo URL, the logo view is hidden and nothing
        // else is left to do.
        if (swiperInfo == null || swiperInfo.logo == null || (swiperInfo.logo != null && swiperInfo.logo.length() == 0)) {
            RadiuImageView radiuImageView = getView().findViewById(R.id.logo);
            if (radiuImageView != null) {
                ViewExtensionsKt.setGone(radiuImageView);
            }
            return;
        }


        // Glide, tied to this fragment, loads the logo URL as a bitmap. The view is shown only
        // once the image arrives, so if the load fails the view keeps its layout state.
        com.bumptech.glide.Glide.with(this)
                .asBitmap()
                .load(swiperInfo.logo)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {


                        // All three lookups find the same R.id.logo view under different types: it
                        // is made visible, given the bitmap, then made clickable.
                        RadiuImageView radiuImageView = MarketFragment.this.getView().findViewById(R.id.logo);
                        if (radiuImageView != null) {
                            ViewExtensionsKt.setVisible(radiuImageView);
                        }
                        AppCompatImageView appCompatImageView = MarketFragment.this.getView().findViewById(R.id.logo);
                        if (appCompatImageView != null) {
                            appCompatImageView.setImageBitmap(resource);
                        }

                        View logoHeadBinding = MarketFragment.this.getView().findViewById(R.id.logo);
                        if (logoHeadBinding != null) {
                            logoHeadBinding.setOnClickListener(v -> {
                                // Routes with the swiper's jump_type and jump_data, captured when
                                // initView ran.
                                AppRouter.handleBannerJump(getActivity(),
                                        swiperInfo != null ? swiperInfo.jump_type : null, swiperInfo.jump_data);
                            });
                        }
                    }
                });

    }

    /**
     * Picks one of two colour sets for the host chrome. After a failure it uses a white tab
     * background, setLightStatusBar with true and black tab text; otherwise it uses a transparent
     * background, false and white text. A null view is simply skipped.
     */
    private void setTabBgColor() {
        if (!isLoadSuccess) {
            if (mTabBg != null) {
                mTabBg.setBackgroundColor(Color.WHITE);
            }
            StatusBarUtils.setLightStatusBar(getActivity() != null ? getActivity().getWindow() : null, true);
            if (mTabLayout != null) {
                mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_BLACK);
            }
        } else {
            if (mTabBg != null) {
                mTabBg.setBackgroundColor(Color.TRANSPARENT);
            }
            StatusBarUtils.setLightStatusBar(getActivity() != null ? getActivity().getWindow() : null, false);
            if (mTabLayout != null) {
                mTabLayout.setTextColorStyle(GameCommonTabLayout3.TEXT_COLOR_STYLE_WHITE);
            }
        }
    }

    /**
     * Caches the host chrome views. With no activity it returns early and leaves both fields null,
     * so setTabBgColor then changes only the status bar.
     */
    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState, @Nullable View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        mTabBg = activity.findViewById(R.id.tab_bg);
        Fragment parent = getParentFragment();
        View parentView = parent != null ? parent.getView() : null;
        mTabLayout = parentView != null ? (GameCommonTabLayout3) parentView.findViewById(R.id.main_first_tab_layout) : null;
    }

    /**
     * Re-applies this page's colours each time it comes back into view, since the tab background
     * and tab layout belong to the host rather than to this page.
     */
    @Override
    public void onVisibleExceptFirst() {
        super.onVisibleExceptFirst();
        setTabBgColor();
    }

    @Override
    public void onVisibleFirst() {
        super.onVisibleFirst();
        ArrayList<Fragment> mFragment = new ArrayList<>();
        SysConfigTankWikiAdv tankWikiAdvConfig = SysConfigMgr.ins().getTankWikiAdvConfig();
        if (tankWikiAdvConfig == null || tankWikiAdvConfig.menus == null) {
            isLoadSuccess = false;
            setTabBgColor();
            // Retry on click. initView runs only when the result carries non-empty jump_data and
            // jump_type and a menus list; otherwise the empty view stays. A failure keeps the error colours.
            showEmptyView("", (View view) -> {
                TankWikiAdvLoader.INSTANCE.loadTankWikiAdv(getActivity(), (isSuccess, sysConfigWowsMarket) -> {
                    if (isSuccess) {
                        if (sysConfigWowsMarket != null && !TextUtils.isEmpty(sysConfigWowsMarket.jump_data)
                                && !TextUtils.isEmpty(sysConfigWowsMarket.jump_type)
                                && sysConfigWowsMarket.menus != null) {
                            initView(sysConfigWowsMarket, mFragment);
                        }
                    } else {
                        isLoadSuccess = false;
                        setTabBgColor();
                    }
                });
            });
            return;
        }
        initView(tankWikiAdvConfig, mFragment);
    }
}
