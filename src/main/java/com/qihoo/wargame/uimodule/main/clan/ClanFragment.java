package com.qihoo.wargame.uimodule.main.clan;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.Banner;
import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wg.wows.R;

import app.pager.FragmentTabAdapter;

import java.util.ArrayList;

/**
 * Content comes from clan_main_frag_layout. onViewCreated sets nothing up, so every field keeps
 * its initial value: tab index 0, both flags false, and the views and adapter null.
 */
public class ClanFragment extends BaseFragment {

    private ViewPager mViewPager;
    private ViewPager mParentVp;
    private FragmentTabAdapter mAdapter;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private boolean isInit = false;
    private Banner mTopBanner;
    private RelativeLayout mTabBg;
    public View mBottomView;


    private int mTabIndex = 0;

    public boolean isSetRecommend = false;

    @Override
    public int getContentLayout() {
        return R.layout.clan_main_frag_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View rootView) {
    }
}
