/*
 * Builds the inner tab pager for one outer tab of a ship's detail screen. onCreate takes the tab
 * name and key from the arguments and loads the page titles from ShipWikiPage.getDeployNames.
 * onViewCreated creates one pager page per title and passes each page its own index, the outer
 * index, both names, the key and the title count. The key "top_power" selects
 * ShipPowerChartFragment for the pages, and any other key selects ShipDetailChildChildFragment.
 * Each page selection is posted on the default EventBus as a CounterValue, and the tab strip is
 * shown only when there is more than one non-empty title.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship.detail.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.widget.GameCommonTabLayout2;
import com.qihoo.wg.wows.R;

import app.pager.ClassTabAdapter;
import app.user.model.CounterValue;
import org.greenrobot.eventbus.EventBus;
import ship.wiki.ShipWikiPage;

import java.util.ArrayList;
import java.util.List;

public class ShipDetailChildFragment extends BaseFragment {

    // views
    private ViewPager mViewPager;
    private GameCommonTabLayout2 mTabLayout;

    private ClassTabAdapter mPagerAdapter;
    private int mIndex;
    private String mName;
    private String mNameKey;

    /**
     * Cleared at the start of onViewCreated, so recreating the view does not add the tab items a
     * second time.
     */
    private List<ClassTabAdapter.TabItem> mFragList = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIndex = getArguments() != null ? getArguments().getInt("index") : 0;
        mName = getArguments().getString("name");
        mNameKey = getArguments().getString("nameKey");

        titles = ShipWikiPage.getDeployNames(mName);
    }

    @Override
    public int getContentLayout() {
        return R.layout.ship_detail_child_frag_layout;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View view) {
        // views
        mViewPager = view.findViewById(R.id.view_pager2);
        mTabLayout = view.findViewById(R.id.tab_layout2);
        NestedScrollView tabLayoutParent = view.findViewById(R.id.tab_layout_parent);
        mFragList.clear();

        for (int i = 0; i < titles.size(); i++) {
            ClassTabAdapter.TabItem tabItem = new ClassTabAdapter.TabItem();
            // The page class is chosen once for the whole tab by its key, so all pages of one
            // outer tab have the same type.
            if (mNameKey.equals("top_power")) {
                tabItem.fragmentClass = ShipPowerChartFragment.class;
            } else {
                tabItem.fragmentClass = ShipDetailChildChildFragment.class;
            }

            Bundle args = new Bundle();
            args.putInt("index", i);
            args.putInt("parent_index", mIndex);
            args.putString("name", titles.get(i));
            args.putString("parent_name", mName);
            args.putString("parent_key", mNameKey);
            // title_size counts every title, including empty ones that get no tab label below.
            args.putInt("title_size", titles.size());
            tabItem.arguments = args;
            mFragList.add(tabItem);
        }

        mPagerAdapter = new ClassTabAdapter(getChildFragmentManager(), mFragList);

        // Only non-empty titles become tab labels, so the label list can be shorter than the page
        // list; for example, titles "A", "", "B" give 3 pages but 2 labels.
        for (int i = 0; i < titles.size(); i++) {
            String title = titles.get(i);
            if (!TextUtils.isEmpty(title))
                mPagerAdapter.titles.add(title);
        }

        // Keeping up to 10 pages alive on each side keeps the child pages, their lists and their
        // pager listeners in place while the user swipes.
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Subscribers receive only the inner page position, with no outer tab index.
                EventBus.getDefault().post(CounterValue.FACTORY.create(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The visibility decision uses the non-empty label count; with 0 or 1 label the tab
        // strip's NestedScrollView parent is hidden entirely.
        if (mPagerAdapter.titles.size() <= 1) {
            tabLayoutParent.setVisibility(View.GONE);
        } else {
            mTabLayout.setBackgroundResource(R.drawable.game_common_custom_tab_item2_bg_3);
            tabLayoutParent.setVisibility(View.VISIBLE);
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.initCustomTabItem(mViewPager);
            // The first tab is marked selected to match the pager's starting page 0.
            mTabLayout.setDefaultSelected(0);
        }
    }
}
