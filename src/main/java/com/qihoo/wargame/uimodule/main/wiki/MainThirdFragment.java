package com.qihoo.wargame.uimodule.main.wiki;

import android.os.Bundle;
import android.view.View;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.main.wiki.ship.MainShipListFragment;
import com.qihoo.wg.wows.R;

import app.fragment.FragmentPagerHelper;

/**
 * The ship-wiki tab of the main screen (bottom tab 2). Its one child page is the ship list.
 */
public class MainThirdFragment extends BaseFragment {

    public final Class[] pageClasses = new Class[]{MainShipListFragment.class};
    public FragmentPagerHelper pages;

    @Override
    public int getContentLayout() {
        return R.layout.main_third_fragment;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View contentView) {
        pages = new FragmentPagerHelper(getChildFragmentManager(), pageClasses);
        pages.showFragment(0);
    }

    /** Shows child page index; indexes without a page are ignored. */
    public void setViewPagerCurrentItem(int index) {
        if (pages != null && index >= 0 && index < pageClasses.length) {
            pages.showFragment(index);
        }
    }
}
