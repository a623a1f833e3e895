/*
 * Shows the news list of one second-level tab, loaded in pages of 20. Its two indices come from
 * fragment arguments and select its titles from NewsDataHolder.parentTitles. onCreate hooks page
 * listeners on the enclosing child and parent ViewPagers, so the first load happens when this tab
 * is shown, and isGetData guards against loading twice. getData checks the network, shows progress
 * and defers getData2 by 150 ms. getData2 requests a page starting at mTotalSize and then replaces
 * or appends adapter items. Broadcasts drive outside refreshes, video release and scroll to top.
 * Jzvd playback is released on page switches, pause, destroy and when a playing row detaches.
 */
package com.qihoo.wargame.uimodule.main.news;

import static app.ui.BaseActivity.gson;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import app.route.AppUtils;
import app.route.Logger;
import app.ui.BroadcastHelper;
import app.upload.ApiConfig;
import app.upload.HttpHelper;
import app.view.ThrottledClickListener;
import app.widget.ToastUtils;

import cn.jzvd.Jzvd;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wows.R;

import java.util.HashMap;

public class NewsChildChildFragment extends BaseFragment {
    private final String TAG = "ChildChildFragment";
    private NewsTitleModel mNewsTitleModel;
    private int mIndex;
    private int mParentIndex;
    private ParentNewsTitleModel mParentNewsTitleModel;
    private ViewPager mChildFragVp;
    private RecyclerView mRecyclerView;
    private PullToRefreshView mPullToRefreshView;
    private NewsListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set to true after the first response, whether or not it has items, and never reset. A failed
     * request leaves it false, so the next page selection tries again.
     */
    private boolean isGetData = false;
    /**
     * The offset of the next page, which is the number of items received since the last refresh.
     * After two full pages it is 40.
     */
    private int mTotalSize = 0;
    private ViewPager mParentVp;
    private ViewPager.OnPageChangeListener mParentPageListener;
    private ViewPager.OnPageChangeListener mChildPageListener;

    public NewsChildChildFragment() {
    }

    @Override
    public int getContentLayout() {
        return R.layout.news_child_child_frag_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must have arguments, or getArguments() returns null. A missing key reads as
        // 0, which selects the first tab.
        mIndex = getArguments().getInt("index");      // 第二层
        mParentIndex = getArguments().getInt("parent_index"); // 第一层

        // Both indices must be in range of parentTitles and children, or this throws.
        mParentNewsTitleModel = NewsDataHolder.parentTitles.get(mParentIndex);      //第一层
        mNewsTitleModel =  mParentNewsTitleModel.children.get(mIndex);              // 第二层


        // Needs the parent fragment's view, holding view_pager2, and the grandparent's view,
        // holding view_pager, to exist already when this fragment is created.
        mChildFragVp = getParentFragment().getView().findViewById(R.id.view_pager2);
        mParentVp = getParentFragment().getParentFragment().getView().findViewById(R.id.view_pager);
        // The headline's first tab (0, 0) loads at once instead of waiting for a page to be
        // selected.
        if (mParentIndex == 0 && mIndex == 0 && !isGetData) {    // 头条加载第一次数据
            getData(true);
            Logger.logVerbose(TAG, "position-000");
        }
        mParentPageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pagePosition) {
                  // Selecting this parent page loads only its first child. The other children wait
                  // until the child pager selects them.
                  if(pagePosition == mParentIndex && mIndex == 0 && !isGetData){
                      Jzvd.releaseAllVideos();
                      getData(true);
                      Logger.logWarning(TAG, "position---111");
                }
            }
        };
        mParentVp.addOnPageChangeListener(mParentPageListener);
        mChildPageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int childPosition) {
                // The child pager belongs to the parent fragment, so each sibling tab gets this
                // callback and checks it against its own mIndex.
                if (childPosition == mIndex) {
                    if (!isGetData){
                        Jzvd.releaseAllVideos();
                        getData(true);
                        Logger.logDebug(TAG, "position---222");
                    }
                }
            }
        };
        mChildFragVp.addOnPageChangeListener(mChildPageListener);
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle intent) {
        super.onBroadcastReceiver(action, intent);
        if (action.equals("ACTION_FRAGMENT_ON_REFRESH")) {
            // The refresh request is meant for one tab only, matched on both indices.
            int refreshIndex = intent.getInt("index");
            int parentIndex = intent.getInt("parent_index");
            if (refreshIndex == mIndex && mParentIndex == parentIndex) {
                    // Offline, the finish broadcast is sent anyway, so the sender can stop its
                    // refresh indicator.
                    if (!AppUtils.isNetworkAvailable()) {
                        ToastUtils.showToastResource(R.string.yangxi_netmsg);
                        BroadcastHelper.broadcast("ACTION_FRAGMENT_ON_REFRESH_FINISH", null);
                    } else {
                        // Calls getData2 directly, skipping the progress view and the 150 ms
                        // delay, because the sender already shows a refresh.
                        getData2(true);
                    }
            }
        } else if (action.equals("ACTION_ON_BACK_PRESSED")) {
            // 返回事件不做处理
        } else if (action.equals("ACTION_FRAGMENT_ON_HIDE")) {
            // 切换Fragment时释放所有视频
            Jzvd.releaseAllVideos();
        } else if (action.equals("ACTION_MAIN_TAB_SELECTED")) {
            int index = intent.getInt("index");
            int selected = intent.getInt("selected");
            Logger.logDebug("1TAB_SECOND", index+"------"+selected);
            if (index == 1) {
                // Scrolls to the top only when tab 1 is selected again and the list has items.
                // mAdapter is set together with mRecyclerView, so the null check covers both.
                if (mAdapter != null &&  mAdapter.getItemCount() > 0 && selected == index) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View view) {
        setShowStyle(1);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mPullToRefreshView = view.findViewById(R.id.swipe_refresh2);
        mAdapter = new NewsListAdapter(getContext());
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Pull-down is off here. Refreshes arrive by broadcast, and this view only drives load
        // more.
        mPullToRefreshView.setEnableRefresh(false);
        mPullToRefreshView.setListener(new PullToRefreshView.RefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Load more skips the network check and the progress view but still waits the 150
                // ms delay.
                getData(false);
            }
        });
        mRecyclerView.addOnChildAttachStateChangeListener(
                new RecyclerView.OnChildAttachStateChangeListener() {
                    @Override
                    public void onChildViewDetachedFromWindow(View view) {
                        // If a detached row's video holds the current player's URL, playback is
                        // released unless that player's screen is 1.
                        Jzvd jzvd = view.findViewById(R.id.video_view2);
                        if (jzvd != null && Jzvd.CURRENT_JZVD != null &&
                                jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                            Jzvd currentJzvd = Jzvd.CURRENT_JZVD;
                            if (currentJzvd != null && currentJzvd.screen != 1) {
                                Jzvd.releaseAllVideos();
                            }
                        }
                    }

                    @Override
                    public void onChildViewAttachedToWindow(View view) {

                    }
                });
    }

    private void getData(boolean refresh) {
    	// Only a refresh checks the network. Offline it shows a no-network view whose click
    	// retries a full refresh.
    	if (refresh && !AppUtils.isNetworkAvailable()) {
    		showNoNetView(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View view) {
                    getData(true);
                }
            });
    		return;
    	}
        if (refresh) {
            showProgress(null);
        }

        // After the delay nothing runs if the activity is gone or finishing. refresh is captured
        // as it was passed.
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getData2(refresh);
            }
        }, 150);
    }

    private void getData2(boolean refresh) {
        if (refresh) {
            // A refresh restarts paging, so the request asks for start=0.
            mTotalSize = 0;
        }
        HashMap<String, String> map = new HashMap<>();
        // Headline tabs (parent index 0) send only start and size to parentNewsUrl. All other tabs
        // add their own id and the parent's id and use childNewsUrl.
        if(mParentIndex != 0){
            map.put("categoryid", mNewsTitleModel.id);
            map.put("parentid", mParentNewsTitleModel.id);
        }

        map.put("start", "" + mTotalSize);
        map.put("size", "20");

        String url = ApiConfig.childNewsUrl;
        if (mParentIndex == 0) { // 代表着头条界面
        	url = ApiConfig.parentNewsUrl;
        }
        HttpHelper.getAsync(getContext(), url, map, new HttpCallback() {
            @Override
            public void onFailure(String call, HttpError error) {
                // Every failure sends the finish broadcast and hides progress. isGetData stays
                // unchanged, so selecting the page again retries.
                BroadcastHelper.broadcast("ACTION_FRAGMENT_ON_REFRESH_FINISH", null);
                hideProgress();
                if (refresh) {
                    showNoNetView(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View view) {
                            getData(true);
                        }
                    });
                } else {
                    mPullToRefreshView.hideFooterView();
                    ToastUtils.showToastResource(R.string.yangxi_netmsg);
                }
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (refresh) {
                    // A pulled refresh shows no progress, so the empty or no-network view of an
                    // earlier answer goes here too.
                    clearLoadingView();
                    // Old items are cleared before parsing, so a refresh that fails to parse
                    // leaves an empty list.
                    mAdapter.clear();
                }
                NewsListModel newsListModel = null;
                // Only errno 0 is parsed. A parse exception is swallowed and handled like an empty
                // page.
                if (response.errno == 0) {
                    try {
                        newsListModel = gson.fromJson(response.data, NewsListModel.class);
                    } catch (Exception e) {
                    }
                }
                // A missing or empty page still counts as loaded: isGetData is set, and a refresh
                // shows the empty view while a load-more keeps the list and ends its footer.
                if (newsListModel == null || newsListModel.list == null || newsListModel.list.size() <= 0) {
                    BroadcastHelper.broadcast("ACTION_FRAGMENT_ON_REFRESH_FINISH", null);
                    isGetData = true;
                    if (refresh) {
                        showEmptyView("暂无数据", null);
                    } else {
                        mPullToRefreshView.hideFooterView();
                    }
                    return;
                }
                isGetData = true;
                // Example with count 45: a refresh gives 20, which is not 45, so the footer is
                // left alone; the next load gives 40 and hides the footer; the next gives 45,
                // which equals count, so showFooterDelayed runs.
                mTotalSize += newsListModel.list.size();
                if (refresh) {
                    // On a refresh the items are replaced, not appended, because mTotalSize was
                    // reset to 0 for this request.
                    mPullToRefreshView.finishRefresh();
                    mAdapter.setItems(newsListModel.list);
                    BroadcastHelper.broadcast("ACTION_FRAGMENT_ON_REFRESH_FINISH", null);
                    if (newsListModel.count == mTotalSize) {
                        mPullToRefreshView.showFooterDelayed();
                    }
                } else {
                    mAdapter.addItems(newsListModel.list);
                    if (newsListModel.count == mTotalSize) {
                        mPullToRefreshView.showFooterDelayed();
                    } else {
                        mPullToRefreshView.hideFooterView();
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any video when the fragment is no longer in the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
        // The pagers belong to parent fragments and can outlive this one, so the listeners are
        // removed to stop them from loading into a destroyed fragment.
        mParentVp.removeOnPageChangeListener(mParentPageListener);
        mChildFragVp.removeOnPageChangeListener(mChildPageListener);
    }
}
