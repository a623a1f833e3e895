/*
 * Gives each tab a custom view titled from a ViewPager adapter, and marks the selected tab with a
 * background drawable and bold text, with no animation. The tab strip gets its own background
 * drawable when constructed. initCustomTabItem must run before setDefaultSelected, and before any
 * selection change, since both read each tab's custom view.
 */
package com.qihoo.wargame.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qihoo.wg.wows.R;

/**
 * TabLayout ,不带动画效果
 */
@Keep
public class GameCommonTabLayout2 extends TabLayout {

    public GameCommonTabLayout2(Context context) {
        super(context);
        init();
    }

    public GameCommonTabLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameCommonTabLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Runs from every constructor, so the strip background is set however the view is created.
        setBackgroundResource(R.drawable.game_common_custom_tab_item2_bg);
    }

    private ViewPager mViewPager;

    /**
     * Needs an adapter on viewPager for getPageTitle. Each call adds another selection listener.
     */
    public void initCustomTabItem(ViewPager viewPager) {

        mViewPager = viewPager;

        for (int index = 0; index < getTabCount(); index++) {
            TabLayout.Tab tab = getTabAt(index);
            if (tab != null) {
                // 设置自定义的tab item
                View mTabView = View.inflate(getContext(), R.layout.game_common_custom_tab_item2, null);
                tab.setCustomView(mTabView);
                TextView mTvTabItem = mTabView.findViewById(R.id.text);
                mTvTabItem.setText(mViewPager.getAdapter().getPageTitle(index));
            }
        }

        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // R.id.tab_item2 is a view inside the custom item layout that carries the selected
                // background.
                tab.getCustomView().findViewById(R.id.tab_item2).setBackgroundResource(R.drawable.game_common_custom_tab_item2_bg_2);
                TextView title = tab.getCustomView().findViewById(R.id.text);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            @Override
            public void onTabUnselected(Tab tab) {
                // Unselecting replaces the drawable with a transparent color rather than clearing
                // it.
                tab.getCustomView().findViewById(R.id.tab_item2).setBackgroundColor(getResources().getColor(R.color.transparent));
                TextView title = tab.getCustomView().findViewById(R.id.text);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(Tab tab) {

            }

        });
    }

    /**
     * 设置默认的position
     */
    public void setDefaultSelected(int selectedPos) {
        // Only the tab at selectedPos is styled, and the loop stops there. It does not select the
        // tab or clear the others.
        for (int index = 0; index < getTabCount(); index++) {
            TabLayout.Tab tab = getTabAt(index);
            if (index == selectedPos) {
                tab.getCustomView().findViewById(R.id.tab_item2).setBackgroundResource(R.drawable.game_common_custom_tab_item2_bg_2);
                TextView title = tab.getCustomView().findViewById(R.id.text);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            }
        }
    }


}
