package com.qihoo.wargame.uimodule.main.community.main;

import android.os.Bundle;
import android.view.View;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.uimodule.main.news.NewsFragment;
import com.qihoo.wg.wows.R;

import tabhost.FragmentTabHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hosts two child tabs. The order of fragmentList fixes the indices: 0 is NewsFragment, 1 is
 * CommunityFragment.
 */
public final class MainSecondFragment extends BaseFragment {

    @NotNull
    private static final String TAG = "MainSecondFragment";
    @NotNull
    public static final Companion Companion = new Companion();
    @Nullable
    private FragmentTabHelper mFragHelper;
    private int mDefaultSelectPosition;
    @NotNull
    private final Class<?>[] fragmentList = {NewsFragment.class, CommunityFragment.class};

    public MainSecondFragment() {
    }

    private final void initView() {
        // The helper must exist before selectTab, and the indices passed below refer to
        // fragmentList order.
        this.mFragHelper = new FragmentTabHelper(getChildFragmentManager(), fragmentList);
        Boolean communityOffShow = SysConfigMgr.ins().getCommunityOffStatus();
        // Community off selects the news tab (0). Otherwise the community tab (1) is selected.
        if (communityOffShow) {
            FragmentTabHelper helper = mFragHelper;
            if (helper != null) {
                helper.selectTab(0);
            }
        } else {

            FragmentTabHelper helper = mFragHelper;
            if (helper != null) {
                helper.selectTab(1);
            }
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_second;
    }

    @Override
    public void onViewCreated(@Nullable Bundle bundle, @Nullable View view) {
        this.initView();
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
