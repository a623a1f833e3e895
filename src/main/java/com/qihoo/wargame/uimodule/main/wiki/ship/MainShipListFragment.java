/*
 * Shows the filterable ship wiki as a two-column grid that loads 20 ships per page from
 * SHIP_LIST_URL, adding the filter conditions kept by SieveUtils to each request. After initView
 * wires the views, lazyLoadData waits for the title bar's height and then runs the first load
 * through startUIControl. Pull-to-refresh reloads page 1 the same way, while load-more fetches the
 * next page and appends it. Broadcasts drive the rest: a filter update refreshes the title and the
 * list, a data change redraws the grid, and reselecting the tab scrolls to the top and refreshes.
 * pageIndex, isFirst2 and mIsJumpHereFirstRefresh are shared across these paths.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.uimodule.main.wiki.WikiChooseActivity;
import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.bean.VBattleWikiMainData;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigTankWikiAdv;
import com.qihoo.wargame.view.DragRelativeLayout;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wows.R;

import app.widget.ToastUtils;
import app.upload.ApiConfig;
import app.upload.HttpHelper;
import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import app.route.AppUtils;
import app.route.ListUtils;
import app.route.Logger;
import app.share.ActivityUtils;
import app.contrast.ContrastQueue;
import app.data.json.GsonModelParser;
import app.wiki.VBattleWikiAdapter;
import callback2.ResultCallback;
import sieve.SieveUtils;
import ui.TankWikiAdvLoader;
import decoration.GridSpacingDecoration;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.util.HashMap;
import java.util.List;

public class MainShipListFragment extends BaseFragment {
    /**
     * A full reload puts an empty VBattleWikiInfo at position 0 ahead of the fetched ships;
     * load-more pages are appended without one.
     */
    private VBattleWikiAdapter wikiMainRecycleAdapter;
    private DragRelativeLayout mTankContrast;
    private RecyclerView mRecycleView;
    private PullToRefreshView mPullToRefreshView;

    private TextView tv1;
    private ImageView filterBtn;
    private RelativeLayout mTitleRoot;


    /**
     * Stays true until the first delayed load in lazyLoadData has started, so startUIControl skips
     * its own progress dialog for that load; lazyLoadData has already shown one.
     */
    private boolean isFirst2 = true;
    /**
     * The 1-based page number sent as page_no. It is reset to 1 on refresh and filter loads,
     * raised by load-more and put back after a failed load, never below 1.
     */
    private int pageIndex = 1;
    /**
     * Set true just before operateSiever triggers autoRefresh; onRefresh reads it once as
     * isFirstRefresh and clears it. When offline, it makes needDataWithNoNet show the full
     * no-network view even if old rows exist.
     */
    private boolean mIsJumpHereFirstRefresh = false;

    @LayoutRes
    @Override
    public int getContentLayout() {
        return R.layout.main_third_frag_layout;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, @NonNull View rootView) {
        initView(rootView);
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        // The result of setMargin is ignored, so the load still runs when the title view is
        // missing. After the 400 ms delay, nothing happens if the activity is gone or finishing.
        // isFirst2 is cleared only after startUIControl has started.
        setMargin((result, b) -> {
            showProgress("");
            AppUtils.getMainHandler().postDelayed(() -> {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                updateTankTitle();
                startUIControl(true, false);
                isFirst2 = false;
            }, 400);
        });
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle data) {
        super.onBroadcastReceiver(action, data);
        // A filter change reloads from page 1; a data change only redraws the existing rows.
        if ("ACTION_SHIP_WIKI_DATA_UPDATE".equals(action)) {
            operateSiever();
        } else if ("ACTION_SHIP_DATA_CHANGED".equals(action)) {
            wikiMainRecycleAdapter.notifyDataSetChanged();
        } else if ("ACTION_MAIN_TAB_SELECTED".equals(action)) {
            int tabId = data.getInt("index");
            int selectId = data.getInt("selected");
            // Reacts only when index and selected are both 2 and the grid already has rows; a
            // refresh or load already in progress is left alone. Touch is cancelled before the
            // grid scrolls to the top, and the refresh starts 100 ms later.
            if (tabId == 2 && tabId == selectId && wikiMainRecycleAdapter != null && wikiMainRecycleAdapter.getItemCount() > 0) {
                if (mPullToRefreshView.getState() == RefreshState.Refreshing || mPullToRefreshView.getState() == RefreshState.Loading) { //已经在加载中。
                    return;
                }
                AppUtils.dispatchCancelTouch(mRecycleView);
                mRecycleView.scrollToPosition(0);
                AppUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.autoRefresh();
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the contrast view bound in initView and clears every queued entry.
        ContrastQueue.unbindView(mTankContrast);
        ContrastQueue.clearAll();
    }

    /**
     * Fetches the filter option config with infoId "0" and hands the raw JSON to SieveUtils; a
     * failure or nonzero errno is ignored, so SieveUtils keeps what it held before.
     */
    private void getSingleChooseConfigTask() {
        HashMap<String, String> params = new HashMap<>();
        params.put("infoId", "0");
        HttpHelper.getAsync(getContext(), ApiConfig.SINGLE_CHOOSE_CONFIG_URL, params, new HttpCallback() {
            @Override
            public void onFailure(String errorMessage, HttpError error) {
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.errno != 0) {
                    return;
                }
                SieveUtils.setSecondaryUrl(response.json);
                Logger.logDebug("fw_siever", "result:" + response.json);
            }
        });
    }

    /**
     * Requests one page with page_no, length 20 and every entry of the filter condition map, which
     * is merged in last. The callback gets (false, null) on a network error, a nonzero errno or a
     * null parse, and (true, list) otherwise, where the list may itself be null or empty. Progress
     * is hidden in both cases.
     */
    private void getSingleTank(final int page, final ResultCallback<List<VBattleWikiInfo>> callback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("page_no", "" + page);
        params.put("length", "20");

        HashMap<String, String> options = SieveUtils.getSecondaryConditionMap();
        int size = options.size();

        params.putAll(options);

        Logger.logDebug("fw_siever", "url:" + options);
        HttpHelper.getAsync(getContext(), ApiConfig.SHIP_LIST_URL, params, new HttpCallback() {
            @Override
            public void onFailure(String errorMessage, HttpError error) {
                hideProgress();
                callback.onResult(false, null);
            }

            @Override
            public void onResponse(ApiResponse response) {
                hideProgress();
                if (response.errno != 0) {
                    callback.onResult(false, null);
                    return;
                }
                VBattleWikiMainData data = GsonModelParser.parseBattleWikiMainData(response.data);
                if (data != null) {
                    callback.onResult(true, data.data);
                } else {
                    callback.onResult(false, null);
                }
            }
        });

        // For page 1 or below, the filter config is also fetched, alongside the list request: a
        // pull-to-refresh fetches it, but load-more on page 2 does not.
        if (page <= 1) {
            getSingleChooseConfigTask();
        }
    }


    private void initView(View rootView) {
        mTitleRoot = rootView.findViewById(R.id.wiki_title_parent);
        tv1 = rootView.findViewById(R.id.country_wiki_tv);
        filterBtn = rootView.findViewById(R.id.wiki_setting_win);
        ImageView searchBtn = rootView.findViewById(R.id.wiki_search_win);

        filterBtn.setVisibility(View.VISIBLE);
        filterBtn.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), WikiChooseActivity.class);
            intent.putExtra("filter_type", "ship_wiki");
            startActivity(intent);
        });

        mPullToRefreshView = rootView.findViewById(R.id.wiki_main_swipe_refresh);
        mRecycleView = rootView.findViewById(R.id.wiki_data_show_rcy);
        mTankContrast = rootView.findViewById(R.id.tank_contrast);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        wikiMainRecycleAdapter = new VBattleWikiAdapter(getContext());
        mRecycleView.addItemDecoration(new GridSpacingDecoration(2, AppUtils.dpToPx(10.0F), 0));
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(wikiMainRecycleAdapter);

        // Bound here and released in onDestroy; the grid is set as the contrast view's parent
        // view.
        ContrastQueue.bindView(mTankContrast, null);
        mTankContrast.setParentView(mRecycleView);

        mPullToRefreshView.setListener(new PullToRefreshView.RefreshListener() {

            @Override
            public void onRefresh() {
                // Every pull-to-refresh restarts at page 1 without showing the progress dialog. It
                // passes on any flag set by operateSiever and then clears it.
                pageIndex = 1;
                startUIControl(false, mIsJumpHereFirstRefresh);
                mIsJumpHereFirstRefresh = false;
            }

            @Override
            public void onLoadMore() {
                // When offline, load-more shows a toast, hides the footer and leaves pageIndex
                // unchanged.
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showToastResource(R.string.yangxi_netmsg);
                    mPullToRefreshView.hideFooterView();
                } else {
                    // pageIndex is raised before the request and lowered again on failure: from 3,
                    // a failed load of page 4 puts it back to 3, and the clamp keeps it at least
                    // 1.
                    pageIndex++;
                    getSingleTank(pageIndex, new ResultCallback<List<VBattleWikiInfo>>() {
                        @Override
                        public void onResult(boolean isSuccess, List<VBattleWikiInfo> data) {
                            if (!isSuccess) {
                                pageIndex--;
                                if (pageIndex <= 0) {
                                    pageIndex = 1;
                                }
                                mPullToRefreshView.hideFooterView();
                                return;
                            }
                            // A non-empty page is appended; an empty page calls showFooterDelayed
                            // instead of hiding the footer.
                            if (!ListUtils.isEmpty(data)) {
                                wikiMainRecycleAdapter.addItems(data);
                                mPullToRefreshView.hideFooterView();
                            } else {
                                mPullToRefreshView.showFooterDelayed();
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * Handles a load that found no network or failed. Filter loads and first refreshes always get
     * the full no-network view, whose retry repeats the same startUIControl call. A plain refresh
     * with rows already shown only shows a toast and keeps the rows; with no rows, it shows the
     * view and retries as a plain refresh.
     */
    private void needDataWithNoNet(boolean isSelectCondition, boolean isFirstRefresh) {
        clearLoadingView();
        mPullToRefreshView.resetLoadMore();
        if (isSelectCondition || isFirstRefresh) {
            showNoNetView(v -> {
                startUIControl(isSelectCondition, isFirstRefresh);
            });
        } else {
            if (wikiMainRecycleAdapter != null && wikiMainRecycleAdapter.getData() != null && !ListUtils.isEmpty(wikiMainRecycleAdapter.getData())) {
                ToastUtils.showToastResource(R.string.yangxi_netmsg);
            } else {
                showNoNetView(v -> {
                    startUIControl(false, false);
                });
            }
        }
    }

    /**
     * The title updates first, even when there is no adapter yet. A refresh or load in progress
     * cancels the reload. Otherwise touch is cancelled and the grid scrolls to the top if it has
     * rows. After 100 ms the flag is set and autoRefresh runs, which reaches startUIControl(false,
     * true) through onRefresh.
     */
    private void operateSiever() {
        updateTankTitle();
        if (wikiMainRecycleAdapter == null) {
            return;
        }
        if (mPullToRefreshView.getState() == RefreshState.Refreshing || mPullToRefreshView.getState() == RefreshState.Loading) { //已经在加载中。
            return;
        }
        AppUtils.dispatchCancelTouch(mRecycleView);
        if (wikiMainRecycleAdapter.getItemCount() > 0) {
            mRecycleView.scrollToPosition(0);
        }
        if (mPullToRefreshView != null) {
            AppUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Set inside the runnable so that onRefresh, called through autoRefresh, sees
                    // it as true.
                    mIsJumpHereFirstRefresh = true;
                    mPullToRefreshView.autoRefresh();
                }
            }, 100);
        } else {
            // Without the refresh view, the load runs directly, and the flag is set only around
            // that call.
            mIsJumpHereFirstRefresh = true;
            startUIControl(false, true);
            mIsJumpHereFirstRefresh = false;
        }
    }

    /**
     * Posts to the title view so its measured height is read after layout, and uses that height as
     * the loading-view margin. A height of 0 or less, or a status bar that is not translucent,
     * falls back to 71 dp. If the title view is missing, the callback gets false at once and no
     * margin is added.
     */
    private void setMargin(ResultCallback<Boolean> callback) {
        if (mTitleRoot == null) {
            callback.onResult(false, null);
            return;
        }
        mTitleRoot.post(() -> {
            int defaultMargin = AppUtils.dpToPx(71.0F);
            int realMargin = 0;
            try {
                realMargin = mTitleRoot.getMeasuredHeight();
            } catch (Exception ignored) {

            }
            if (realMargin <= 0 || !ActivityUtils.isTranslucentStatusBar()) {
                realMargin = defaultMargin;
            }
            addLoadingMargin(realMargin);
            callback.onResult(true, null);
        });
    }

    /**
     * Loads page 1 when isSelectCondition is set; otherwise it loads whatever pageIndex holds,
     * which onRefresh has just reset to 1. The refresh animation starts first. When offline, or
     * when the request fails, control passes to needDataWithNoNet. Results that arrive after the
     * activity is gone or finishing are dropped.
     */
    private void startUIControl(boolean isSelectCondition, boolean isFirstRefresh) {
            mPullToRefreshView.autoRefreshAnimationOnly();
        if (isSelectCondition) {
            pageIndex = 1;

            if (!isFirst2) {
                showProgress("");
            }
        }
        if (!AppUtils.isNetworkAvailable()) {
            needDataWithNoNet(isSelectCondition, isFirstRefresh);
            return;
        }
        getSingleTank(pageIndex, (boolean isSuccess, List<VBattleWikiInfo> data) -> {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    clearLoadingView();
                    mPullToRefreshView.resetLoadMore();
                    if (!isSuccess) {
                        needDataWithNoNet(isSelectCondition, isFirstRefresh);
                        return;
                    }
                // An empty result clears the grid and shows the empty view. Otherwise the
                // placeholder is inserted at index 0 of the returned list before setItems, and
                // then the tank wiki adv config is loaded.
                if (ListUtils.isEmpty(data)) {
                    wikiMainRecycleAdapter.clear();
                    showEmptyView("",null);
                }else {
                    wikiMainRecycleAdapter.clear();
                    data.add(0,new VBattleWikiInfo());
                    wikiMainRecycleAdapter.setItems(data);
                    TankWikiAdvLoader.INSTANCE.loadTankWikiAdv(getActivity(), new ResultCallback<SysConfigTankWikiAdv>() {
                        @Override
                        public void onResult(boolean isSuccess, SysConfigTankWikiAdv sysConfigTankWikiAdv) {
                            // A successful config with both jump_data and jump_type set is passed
                            // to the adapter, and a successful but incomplete one is cleared from
                            // it. A failed load leaves the adapter's current config in place.
                            if (isSuccess){
                                if (sysConfigTankWikiAdv !=null && !TextUtils.isEmpty(sysConfigTankWikiAdv.jump_data)
                                        && !TextUtils.isEmpty(sysConfigTankWikiAdv.jump_type)){
                                    wikiMainRecycleAdapter.setTankWiki(sysConfigTankWikiAdv);
                                }else {
                                    wikiMainRecycleAdapter.clearTankWiki();
                                }
                            }
                        }
                    });
                }
                }
        );
    }

    /**
     * Shows the fixed all-ships label, replaced by the filter conditions' text when that text is
     * non-empty.
     */
    private void updateTankTitle() {
        if (tv1 == null) {
            return;
        }
        tv1.setText("全部战舰");

        String result = SieveUtils.getSecondaryConditionText();
        if (!TextUtils.isEmpty(result)) {
            tv1.setText(result);
        }
    }

}
