/*
 * Shows one top-level news category as a swipeable banner above a refreshable pager, with one
 * NewsChildChildFragment per sub-category. onCreate reads this page's entry from
 * NewsDataHolder.parentTitles by its "index" argument and builds the tabs. onViewCreated wires the
 * views and starts the banner load only when this page is showing in the parent pager. The banner
 * load first shows a single placeholder, fetches on a background thread, then queues main-thread
 * work that fills bannerDatas and swaps the placeholder out. Pull-to-refresh and main-tab
 * reselection are relayed through BroadcastHelper actions rather than direct calls.
 */
package com.qihoo.wargame.uimodule.main.news;

import static app.ui.BaseActivity.gson;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.view.AutoGalleryBannerView;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wargame.widget.CustomViewPagerIndicator;
import com.qihoo.wargame.widget.GameCommonTabLayout2;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.upload.ApiConfig;
import app.upload.HttpHelper;
import app.http.ApiResponse;
import app.view.ThrottledClickListener;
import app.pager.ClassTabAdapter;
import app.router.AppRouter;
import app.ui.BroadcastHelper;
import app.route.AppUtils;
import app.route.ListUtils;
import app.route.Logger;

public class NewsChildFragment extends BaseFragment {
    private ViewPager mViewPager;
    private ClassTabAdapter mPagerAdapter;
    /**
     * One tab per child of this category, in the same order as mNewsTitleModels; each tab's
     * arguments carry the child position and this page's position.
     */
    private List<ClassTabAdapter.TabItem> mFragList = new ArrayList<>();
    private GameCommonTabLayout2 mTabLayout;
    private AutoGalleryBannerView bannerView;
    private CustomViewPagerIndicator mPagerDot;
    /**
     * Items shown by bannerView; changed only on the main thread, through handler posts from the
     * loader thread.
     */
    private List<AutoGalleryBannerView.BannerItem> bannerDatas = new ArrayList<>();
    private List<NewsTitleModel> mNewsTitleModels = new ArrayList<>();
    private AppBarLayout mAppBarLayout;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Position of this page in the parent pager and in NewsDataHolder.parentTitles; 0 is the home
     * entry that NewsFragment inserts.
     */
    private int mIndex;
    /**
     * Set once real banners are shown; after that, selecting this page no longer reloads the
     * banner and setBannerData adds nothing.
     */
    private boolean isSetBanner = false;
    /**
     * Pager of the enclosing fragment, watched so the banner loads the first time this page is
     * selected there.
     */
    private ViewPager mParentVp;
    private ViewPager.OnPageChangeListener mParentPageListener;

    /**
     * Shows a one-item placeholder at once so the banner and dots have content, then loads real
     * items in the background. Runs again on each selection of this page until isSetBanner is
     * true.
     */
    private void getBannerData(){
        bannerDatas.clear();
        AutoGalleryBannerView.BannerItem bannerItem = new AutoGalleryBannerView.BannerItem();
        bannerDatas.add(bannerItem);
        mPagerDot.setViewPager(bannerView.getViewPager());
        bannerView.setDataList(bannerDatas);
        mPagerDot.setCount(bannerDatas.size());
        mPagerDot.setDotDrawable(R.drawable.viewpage_dot_selector);
        mPagerDot.setDotSpacing(AppUtils.dpToPx(4.0F));
        // The HTTP calls below are synchronous, so they run off the main thread.
        new Thread(){
            @Override
            public void run() {
                super.run();
                // The home page uses the home news list; every other page asks for its own
                // category's list.
                if(mIndex == 0){
                    getHomePageBannerData();
                }else{
                    getChildBannerData();
                }
                AppUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A size of 1 means only the placeholder is there, so nothing came back
                        // and the placeholder stays. This runnable is posted to the same handler
                        // after setBannerData's post from this thread, so those additions have
                        // already run.
                        if(bannerDatas.size() > 1) {
                            // drop the placeholder and any item without an image
                            Iterator<AutoGalleryBannerView.BannerItem> iterator = bannerDatas.iterator();
                            while (iterator.hasNext()) {
                                AutoGalleryBannerView.BannerItem bannerItem = iterator.next();
                                if(TextUtils.isEmpty(bannerItem.imageUrl)){
                                    iterator.remove();
                                }
                            }
                            isSetBanner = true;
                            bannerView.startAutoPlay();
                            // Dots are reset and recounted to match the filtered list; for
                            // example, three banners with images give three dots.
                            mPagerDot.reset();
                            bannerView.setDataList(bannerDatas);
                            mPagerDot.setCount(bannerDatas.size());
                        }
                    }
                });
            }
        }.start();

    }

    /**
     * Runs on the loader thread and fetches just the first entry of this category's list, only to
     * read its banner field.
     */
    private void getChildBannerData(){
        ParentNewsTitleModel parentNewsTitleModel = NewsDataHolder.parentTitles.get(mIndex);
        String categoryId = null;
        String parentId = null;
        if(parentNewsTitleModel!=null&&!ListUtils.isEmpty(parentNewsTitleModel.children)){
            // Keeps the last child whose id is non-empty, as long as the parent id is non-empty;
            // with child ids "a", "", "c" the request uses "c".
            for(int i=0;i<parentNewsTitleModel.children.size();i++){
                NewsTitleModel childTitleModel = parentNewsTitleModel.children.get(i);
                if(!TextUtils.isEmpty(parentNewsTitleModel.id)&&!TextUtils.isEmpty(childTitleModel.id)){
                    categoryId = childTitleModel.id;
                    parentId = parentNewsTitleModel.id;
                }

            }

        }
        Logger.logDebug("fw_rita","categoryid:"+categoryId);
        Logger.logDebug("fw_rita","parentid:"+parentId);
        // With no usable ids, no request is made and the banner keeps its placeholder.
        if(!TextUtils.isEmpty(categoryId)&&!TextUtils.isEmpty(parentId)){
            HashMap<String,String> params = new HashMap<>();
            params.put("categoryid",categoryId);
            params.put("parentid",parentId);
            params.put("start","0");
            params.put("size","1");
            ApiResponse response = HttpHelper.getSync(getContext(), ApiConfig.NEWS_CHILD_LIST,params);
            NewsListModel newsListModel = null;
            // A non-zero errno or data that fails to parse leaves newsListModel null, which skips
            // the banner without any message.
            if (response.errno == 0){
                try {
                    newsListModel = gson.fromJson(response.data,NewsListModel.class);
                }catch (Exception e) {

                }
            }
            if(newsListModel != null) {
                List<NewsBannerModel> newsBannerModels = newsListModel.banner;
                if (newsBannerModels != null) {
                    setBannerData(newsBannerModels);
                }
            }
        }
    }

    /**
     * Same steps as getChildBannerData, but against the home list and without category ids.
     */
    private void getHomePageBannerData(){
        HashMap<String,String> params = new HashMap<>();
        params.put("start","0");
        params.put("size","1");
        ApiResponse response = HttpHelper.getSync(getContext(), ApiConfig.HOME_NEWS_LIST,params);
        NewsListModel newsListModel = null;
        if (response.errno == 0){
            try {
                newsListModel = gson.fromJson(response.data,NewsListModel.class);
            }catch (Exception e) {

            }
        }

        if(newsListModel != null) {
            List<NewsBannerModel> newsBannerModels = newsListModel.banner;
            if (newsBannerModels != null) {
                setBannerData(newsBannerModels);
            }
        }
    }
    /**
     * Turns server banner models into BannerItems. The mapping stores jump_type in link and
     * jump_data in title, and the click handler passes both on to AppRouter.
     */
    private void setBannerData(final List<NewsBannerModel> newsBannerModelList){
        // called on the loader thread; bannerDatas and isSetBanner belong to the main thread
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(newsBannerModelList!=null&&newsBannerModelList.size()>0){
                    // Once a banner is on screen, no further items are appended to it.
                    if(!isSetBanner) {
                        for (int i = 0; i < newsBannerModelList.size(); i++) {
                            AutoGalleryBannerView.BannerItem bannerItem = new AutoGalleryBannerView.BannerItem();
                            bannerItem.imageUrl = newsBannerModelList.get(i).logo;
                            bannerItem.link = newsBannerModelList.get(i).jump_type;
                            bannerItem.title = newsBannerModelList.get(i).jump_data;
                            bannerDatas.add(bannerItem);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle extras) {
        super.onBroadcastReceiver(action, extras);
        // Sent when a list has finished reloading; ends the pull-to-refresh spinner here.
        if(action.equals("ACTION_FRAGMENT_ON_REFRESH_FINISH")){
            mPullToRefreshView.finishRefresh();
        }else if(action.equals("ACTION_MAIN_TAB_SELECTED")){
            int index = extras.getInt("index");
            int selected = extras.getInt("selected");
            // Acts only when main tab 1 is reselected, which is the tab NewsFragment treats as
            // news: the app bar is expanded and a refresh starts.
            if(index == 1){
                if(index == selected){
                    CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
                    CoordinatorLayout.Behavior behavior = p.getBehavior();
                    // A top-and-bottom offset of zero means the app bar is fully expanded; other
                    // behaviors are left alone.
                    if (behavior instanceof AppBarLayout.Behavior){
                        AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                        if (appBarLayoutBehavior.getTopAndBottomOffset() != 0) {
                            appBarLayoutBehavior.setTopAndBottomOffset(0);
                        }
                    }
                    // Avoids restarting a refresh that is already running.
                    if(mPullToRefreshView.getState() != com.scwang.smart.refresh.layout.constant.RefreshState.Refreshing){
                        mPullToRefreshView.autoRefresh();
                    }
                }
            }
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.news_child_frag_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an "index" argument, and NewsDataHolder.parentTitles must already be filled by
        // NewsFragment and cover that index.
        mIndex = getArguments().getInt("index");
        mNewsTitleModels = NewsDataHolder.parentTitles.get(mIndex).children;
        if(mNewsTitleModels == null){
            mNewsTitleModels = new ArrayList<>();
        }
        // Each tab gets its child position and this page's position so the list fragment can find
        // its own model.
        for(int i=0;i< mNewsTitleModels.size();i++){
            ClassTabAdapter.TabItem tabItem = new ClassTabAdapter.TabItem();
            tabItem.fragmentClass = NewsChildChildFragment.class;
            Bundle bundle = new Bundle();
            bundle.putInt("index",i);
            bundle.putInt("parent_index",mIndex);
            tabItem.arguments = bundle;
            mFragList.add(tabItem);
        }
        mPagerAdapter = new ClassTabAdapter(getChildFragmentManager(), mFragList);
        // Untitled children add no title; the home page's only child has no name, so its titles
        // stay empty and the tab bar is hidden below.
        for(int i=0;i<mNewsTitleModels.size();i++){
            String name = mNewsTitleModels.get(i).name;
            if(!TextUtils.isEmpty(name)){
                mPagerAdapter.titles.add(name);
            }
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View contentView) {
        mViewPager = (ViewPager) contentView.findViewById(R.id.view_pager2);
        mTabLayout = contentView.findViewById(R.id.tab_layout2);
        bannerView = contentView.findViewById(R.id.banner);
        mPagerDot = contentView.findViewById(R.id.pager_dot);
        mAppBarLayout = contentView.findViewById(R.id.appbar);
        mPullToRefreshView = contentView.findViewById(R.id.swipe_refresh);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps up to five sub-category pages on each side alive while swiping.
        mViewPager.setOffscreenPageLimit(5);
        getLifecycle().addObserver(bannerView);
        if (mPagerAdapter != null && mPagerAdapter.titles != null) {
            if (mPagerAdapter.titles.size() <= 0) {
                mTabLayout.setVisibility(View.GONE);
            } else {
                mTabLayout.setVisibility(View.VISIBLE);
                mTabLayout.setupWithViewPager(mViewPager);
                mTabLayout.initCustomTabItem(mViewPager);
                mTabLayout.setDefaultSelected(0);
            }
        }else{
            mTabLayout.setVisibility(View.GONE);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }
        });
        // size the banner to the height of its loaded image, once
        bannerView.post(new Runnable() {
            @Override
            public void run() {
                // Checked once, after the first layout. If the image has no height yet, nothing
                // changes and no retry follows; the "added" tag prevents a second resize.
                if(bannerView.getBannerImageView() != null && bannerView.getBannerImageView().getHeight() > 0 && bannerView.getTag() == null) {
                    bannerView.setTag("added");
                    ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
                    layoutParams.height = bannerView.getBannerImageView().getHeight();
                    bannerView.setLayoutParams(layoutParams);
                }
            }
        });

        bannerView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The banner view sets the clicked position as its tag. The item's title and link
                // hold jump_data and jump_type, and both must be non-empty to navigate.
                int pos = (int) v.getTag();
                AutoGalleryBannerView.BannerItem bannerItem=bannerDatas.get(pos);
                if(bannerItem!=null){
                    if(!TextUtils.isEmpty(bannerItem.title)&&!TextUtils.isEmpty(bannerItem.link)) {
                        AppRouter.handleBannerJump(getContext(),bannerDatas.get(pos).link,bannerDatas.get(pos).title);
                    }
                }
            }
        });

        mPullToRefreshView.setEnableLoadMore(false);

        mPullToRefreshView.setListener(new PullToRefreshView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Asks the visible sub-category list, identified by child and parent positions, to
                // reload; the spinner stops when ACTION_FRAGMENT_ON_REFRESH_FINISH arrives.
                Bundle bundle = new Bundle();
                bundle.putInt("index",mViewPager.getCurrentItem());
                bundle.putInt("parent_index",mIndex);
                BroadcastHelper.broadcast("ACTION_FRAGMENT_ON_REFRESH",bundle);
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Needs the parent fragment's view to hold a ViewPager with id view_pager, as
        // NewsFragment's layout does.
        mParentVp = (ViewPager)getParentFragment().getView().findViewById(R.id.view_pager);
        // Only the page visible at start loads now, meaning parent position 0 and page index 0;
        // other pages wait to be selected below.
        if(mParentVp.getCurrentItem() == 0 && mIndex == 0 && !isSetBanner){
            getBannerData();
        }
        mParentPageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Loads when this page becomes selected and has no banner yet, so a failed load is
                // tried again on the next selection.
                if(position == mIndex && !isSetBanner){
                    getBannerData();
                }

            }
        };
        mParentVp.addOnPageChangeListener(mParentPageListener);
    }

    @Override
    public void onDestroyView() {
        // The parent pager outlives this view, so its listener is removed here to stop calls into
        // a destroyed view.
        mParentVp.removeOnPageChangeListener(mParentPageListener);
        super.onDestroyView();
    }
}
