/*
 * Hosts the news section: fetches the top-level categories, stores them in
 * NewsDataHolder.parentTitles, and shows one NewsChildFragment tab per category. Loading starts
 * from lazyLoadData, which calls getData. The response handler puts an untitled home entry at
 * position 0 and builds the adapter, and only then attaches it, so each child's onCreate finds its
 * entry in the shared list. onCreate and onDestroy clear the shared list so categories from a
 * previous instance are not reused. The search icon opens the search page.
 */
package com.qihoo.wargame.uimodule.main.news;

import static app.ui.BaseActivity.gson;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.widget.GameCommonTabLayout;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.upload.ApiConfig;
import app.upload.HttpHelper;
import app.share.ActivityUtils;
import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import app.view.ThrottledClickListener;
import app.pager.ClassTabAdapter;
import app.router.AppRouter;
import stats.EventReporter;
import app.ui.BroadcastHelper;
import app.route.AppUtils;
import app.route.Logger;
import app.route.StatusBarUtils;

public class NewsFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager mViewPager;
    private GameCommonTabLayout mTabLayout;
    private View mSearchBtn;
    private ClassTabAdapter mPagerAdapter;
    private List<ClassTabAdapter.TabItem> mFragList = new ArrayList<>();
    /**
     * True until the first lazy load, whose progress indicator lazyLoadData already shows; later
     * calls to getData show it themselves.
     */
    private boolean isFirst = true;

    @Override
    public int getContentLayout() {
        return R.layout.main_second_frag_layout;
    }

    /**
     * Requests the category list asynchronously with classid 0; on failure, a no-network view
     * offers a retry that calls getData again.
     */
    private void getData(){
        if(!isFirst) {
            showProgress(null);
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("classid","0");
        HttpHelper.getAsync(getContext(), ApiConfig.NEWS_TITLE_LIST, params, new HttpCallback() {
            @Override
            public void onFailure(String url, HttpError error) {
                hideProgress();
                showNoNetView(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(ApiResponse response) {
                // The callback can arrive after the screen is gone; in that case nothing is
                // touched.
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                hideProgress();
                NewsTitleTempModel newsTitleTempModel = null;
                // A non-zero errno or a parse failure leaves the model null; on a first load the
                // shared list then becomes empty, so only the home tab appears.
                if(response.errno == 0){
                    try {
                        newsTitleTempModel = gson.fromJson(response.data,NewsTitleTempModel.class);
                    }catch (Exception e) {

                    }
                }

                if(newsTitleTempModel != null){
                    NewsDataHolder.parentTitles = newsTitleTempModel.list;
                }
                if(NewsDataHolder.parentTitles == null){
                    NewsDataHolder.parentTitles = new ArrayList<ParentNewsTitleModel>();
                }

                // the first page is the home page with a single untitled child
                ParentNewsTitleModel firstChild = new ParentNewsTitleModel();
                firstChild.name = "";
                List<NewsTitleModel> titleModels = new ArrayList<>();
                NewsTitleModel secondChild = new NewsTitleModel();
                titleModels.add(secondChild);
                firstChild.children = titleModels;
                // Shifts every server category up by one, so tab position i matches parentTitles
                // index i, with home at 0.
                NewsDataHolder.parentTitles.add(0,firstChild);

                // Each tab receives its position as "index", which NewsChildFragment uses to read
                // parentTitles.
                for(int i=0;i<NewsDataHolder.parentTitles.size();i++){
                    ClassTabAdapter.TabItem tabItem = new ClassTabAdapter.TabItem();
                    tabItem.fragmentClass = NewsChildFragment.class;
                    Bundle bundle = new Bundle();
                    bundle.putInt("index",i);
                    tabItem.arguments = bundle;
                    mFragList.add(tabItem);
                }
                mPagerAdapter = new ClassTabAdapter(getChildFragmentManager(), mFragList);
                // Titles are copied before the loop below blanks names, so a category without
                // children still shows its server name as its tab label.
                for(int i=0;i<NewsDataHolder.parentTitles.size();i++){
                    mPagerAdapter.titles.add(NewsDataHolder.parentTitles.get(i).name);
                }

                // Categories without children get one empty child so each NewsChildFragment has a
                // page to show; their name is cleared only in the model.
                for(int i=0;i<NewsDataHolder.parentTitles.size();i++){
                    ParentNewsTitleModel parentNewsTitleModel = NewsDataHolder.parentTitles.get(i);
                    if(parentNewsTitleModel.children == null){
                        parentNewsTitleModel.name = "";
                        List<NewsTitleModel> currentTitleModels = new ArrayList<>();
                        NewsTitleModel newsTitleModel = new NewsTitleModel();
                        currentTitleModels.add(newsTitleModel);
                        parentNewsTitleModel.children = currentTitleModels;
                    }
                }
                // The adapter is attached only after parentTitles is complete, because the child
                // fragments read it in onCreate.
                mViewPager.setAdapter(mPagerAdapter);
                mTabLayout.setupWithViewPager(mViewPager);
                mTabLayout.initCustomTabItem(mViewPager);
                mTabLayout.setDefaultSelected(0);

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any shared list left by an earlier instance before this one loads its own.
        NewsDataHolder.parentTitles = null;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View contentView) {
        if(ActivityUtils.isTablet()){
            View secondFragLayout = contentView.findViewById(R.id.second_frag_layout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)secondFragLayout.getLayoutParams();
            layoutParams.topMargin = AppUtils.getStatusBarHeight(getActivity());
            secondFragLayout.setLayoutParams(layoutParams);
        }
        mViewPager = (ViewPager) contentView.findViewById(R.id.view_pager);
        mTabLayout = contentView.findViewById(R.id.tab_layout);
        mSearchBtn = contentView.findViewById(R.id.search_icon);
        // A high limit keeps up to 100 category pages on each side alive, so their banners and
        // lists survive swiping.
        mViewPager.setOffscreenPageLimit(100);

        mSearchBtn.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Opens search limited to news and reports the click as an event.
        if (v.getId() == R.id.search_icon) {
            AppRouter.openSearchPage(getActivity(), "news");
            EventReporter.report("newssearchclick");
        }
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle extras) {
        super.onBroadcastReceiver(action, extras);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tells listeners that this section was hidden; no extras are sent.
        if(hidden){
            BroadcastHelper.broadcast("ACTION_FRAGMENT_ON_HIDE",null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NewsDataHolder.parentTitles = null;
    }

    @Override
    public void lazyLoadDataRefresh() {
        Logger.logDebug("NewsFragment","NewsFragment可见了..........");
        // Tab 1 of MainActivity is the one treated as news; the light status bar is set only while
        // that tab is current.
        if(getActivity() != null && getActivity() instanceof MainActivity && ((MainActivity)getActivity()).getCurrentTabIndex()==1) {
            StatusBarUtils.setLightStatusBar(getActivity().getWindow(), true);
        }

    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        // Progress is shown here and isFirst stops getData from showing it again; isFirst is
        // cleared after the request starts.
        showProgress(null);
        getData();
        isFirst = false;
    }

    @Keep
    public static class NewsTitleTempModel {
        @Keep
        public List<ParentNewsTitleModel> list;

        private NewsTitleTempModel() {}
    }
}
