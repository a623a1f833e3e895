/*
 * Shows a paged list of ships for either the signed-in user or another account, fetched from the
 * server with the currently chosen filter conditions. onCreate reads the intent extras and then
 * initView wires the views, adapter and pull-to-refresh; the first load waits for measureHeader to
 * run after layout. loadShips resets or advances the page, requestShips builds the query from the
 * account, page, shared SieveUtils primary conditions and battleData, and the result returns
 * through a ResultCallback that fills or extends the adapter. On a first-page request
 * loadSieveInfo also refreshes the filter definitions kept in SieveUtils, which finish clears when
 * the screen closes.
 */
package com.qihoo.wargame.uimodule.main.me.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import app.route.AppUtils;
import app.route.GsonUtil;
import app.route.ListUtils;
import app.route.Logger;
import app.session.LoginManager;
import app.shiplist.ShipListAdapter;
import app.ui.BaseActivity;
import app.upload.ApiConfig;
import app.upload.HttpHelper;
import app.view.ThrottledClickListener;
import app.widget.ToastUtils;
import callback2.ResultCallback;
import com.qihoo.wargame.uimodule.main.me.bean.BeanCommonShip;
import com.qihoo.wargame.uimodule.main.me.bean.BeanMyShipData;
import com.qihoo.wargame.uimodule.main.me.main.bean.BeanChooseBattleData;
import com.qihoo.wargame.uimodule.main.wiki.SieveInfo;
import com.qihoo.wargame.uimodule.main.wiki.WikiChooseActivity;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.battleinfo.SelectMyModelHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import sieve.SieveUtils;

import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * View fields are filled by findViewById in initView, and every use checks them for null, so a
 * layout without one of these ids only hides that feature.
 */
public final class MyShipListActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public PullToRefreshView pullToRefreshView;
    public TextView tipsView;
    public ImageView settingIcon;

    public RelativeLayout headerLayout;
    public TextView titleView;

    /**
     * Next page number to request: reset to 1 on refresh and incremented after each successful
     * response, so after a refresh loads page 1 a load-more asks for page 2.
     */
    public int page = 1;

    /**
     * Both come from the intent extras "qid" and "accountId"; a missing extra leaves null, which
     * TextUtils.isEmpty treats like the empty default, so an empty accountId selects the self
     * view.
     */
    public String lookId = "";
    public String accountId = "";

    public ShipListAdapter adapter;

    /**
     * Always true, so isSelfView depends only on accountId.
     */
    public final boolean selfEnabled = true;

    public boolean isLoading;

    /**
     * Replaced in initView by the intent extra, which may be null; every later read of battleData
     * checks for null first.
     */
    public BeanChooseBattleData battleData = new BeanChooseBattleData(null, null, 0, 0);
    /**
     * Stays true until the first successful filter-definition response, so preselecting mode and
     * tmode from battleData happens only once.
     */
    public boolean needInit = true;
    /**
     * Set true by reloadData just before autoRefresh and passed as clearList by the refresh
     * listener, which then resets it; only a data-update reload clears the list on failure, not a
     * manual pull.
     */
    public boolean refreshing;

    public SelectMyModelHelper helper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_my_ship_list_layout);
        setPlaceViewBg(getResources().getColor(R.color.color_F8F9FD));

        getTitleHelper().init();
        // The extras must be read before initView, because the adapter and isSelfView depend on
        // accountId and lookId.
        try {
            lookId = getIntent().getStringExtra("qid");
            accountId = getIntent().getStringExtra("accountId");
        } catch (Exception ex) {

        }
        initView();
    }

    @SuppressLint("")
    public final void initView() {
        helper = new SelectMyModelHelper(this);
        // Overwrites the default bean; without the extra this is null, and mode and tmode then
        // fall back to empty strings in requestShips.
        battleData = (BeanChooseBattleData) getIntent().getSerializableExtra("key_beanChooseBattleData");
        Logger.logDebug("beanChooseBattleData", "我的战舰列表页面传过来的数据是initView: "+battleData);
        headerLayout = findViewById(R.id.new_carp_headtitle);
        titleView = null;
        if (headerLayout != null) {
            titleView = headerLayout.findViewById(R.id.card_port_title_text);
        }
        if (isSelfView()) {
            if (titleView != null) {
                titleView.setText("");
            }

        } else {
            if (titleView != null) {
                titleView.setText("");
            }
        }
        if (headerLayout != null) {
            View backView = headerLayout.findViewById(R.id.card_port_back_btn);
            if (backView != null) {
                backView.setOnClickListener(v -> MyShipListActivity.this.finish());
            }
        }

        recyclerView = findViewById(R.id.recycler_view);

        pullToRefreshView = findViewById(R.id.swipe_refresh2);
        tipsView = findViewById(R.id.card_port_country_wiki_tv);
        settingIcon = findViewById(R.id.card_port_setting_win);
        // The settings icon shows only when SieveUtils already holds a primary URL; loadSieveInfo
        // makes it visible once filter definitions arrive.
        if (TextUtils.isEmpty(SieveUtils.getPrimaryUrl())) {
            if (settingIcon != null) {
                settingIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            if (settingIcon != null) {
                settingIcon.setVisibility(View.VISIBLE);
            }
        }
        if (settingIcon != null) {
            settingIcon.setOnClickListener(new ThrottledClickListener() {

                @Override
                public void onThrottledClick(@NotNull View v) {
                    // Checked again at click time: if the URL has been cleared, the icon hides and
                    // no chooser opens.
                    if (TextUtils.isEmpty(SieveUtils.getPrimaryUrl())) {
                        if (settingIcon != null) {
                            settingIcon.setVisibility(View.INVISIBLE);
                        }
                        return;
                    }
                    Intent intent = new Intent(MyShipListActivity.this.getContext(), WikiChooseActivity.class);
                    intent.putExtra("filter_type", "mycarport");
                    MyShipListActivity.this.startActivity(intent);
                }
            });
        }

        BaseActivity context = getContext();
        // The adapter receives the self flag and both ids at creation, so it reflects the extras
        // read in onCreate.
        adapter = new ShipListAdapter(context, isSelfView(), accountId, lookId);
        adapter.setBattleData(battleData);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        if (pullToRefreshView != null) {
            // A pull reloads page 1; a load-more appends the next page, and neither clears the
            // list on failure unless reloadData set refreshing.
            pullToRefreshView.setListener(new PullToRefreshView.RefreshListener() {
                @Override
                public void onRefresh() {
                    loadShips(true, refreshing);
                    refreshing = false;
                }

                @Override
                public void onLoadMore() {
                    loadShips(false, false);
                }
            });
        }
        // The first load is deferred until the header's height is known, so the loading margin
        // matches the header; the result flag is ignored and the load starts either way.
        measureHeader((ready, value) -> {
            showProgress("");
            loadShips(true, false);
        });
    }

    /**
     * For example, opened without an accountId extra this returns true and the list shows the
     * signed-in user's ships.
     */
    public final boolean isSelfView() {
        if (!selfEnabled) {
            return false;
        }
        return TextUtils.isEmpty(accountId);
    }

    public final void measureHeader(ResultCallback<?> callback) {
        // Without a header the callback fires at once with false and no margin is added.
        if (headerLayout == null) {
            callback.onResult(false,null);
            return;
        }
        // Posting runs the measurement after the view is laid out, when getMeasuredHeight can be
        // non-zero.
        headerLayout.post(() -> {
            int defaultHeight = AppUtils.dpToPx(71.0F);
            int headerHeight = 0;
            try {
                if (headerLayout != null) {
                    headerHeight = headerLayout.getMeasuredHeight();
                }
            } catch (Exception ex) {

            }
            // Use the 71dp default while the header has not been measured yet
            int margin = headerHeight > 0 ? headerHeight : defaultHeight;
            addLoadingMargin(margin);
            callback.onResult(true,null);
        });
    }

    @Override
    public void onBroadcastReceiver(@NotNull String action, @NotNull Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        // After a filter update, the helper writes its selection into battleData and the adapter
        // gets the same object before the reload, so new items use the updated modes.
        if ("ACTION_MY_CARP_CHOOESE_DATA_UPDATE".equals(action)) {
            if (helper != null) {
                helper.restoreSelection(battleData);
            }
            if (adapter != null) {
                adapter.setBattleData(battleData);
            }
            reloadData();
        } else if ("ACTION_LOGINOUT".equals(action)) {
            if (isSelfView()) {
                ToastUtils.showToastResource(R.string.login_tips_text);
                finish();
            }
        }
    }

    public final void reloadData() {
        updateTipsText();
        if (adapter == null) {
            return;
        }
        // Skips the reload while a refresh or load-more is running, so two page-1 requests never
        // overlap.
        if (pullToRefreshView != null) {
            RefreshState state = pullToRefreshView.getState();
            if (state == RefreshState.Refreshing || pullToRefreshView.getState() == RefreshState.Loading) {
                return;
            }
        }
        AppUtils.dispatchCancelTouch(recyclerView);
        // Scrolls to the top first so the auto-refresh header is visible.
        if (adapter.getItemCount() > 0 && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (pullToRefreshView != null) {
            // After a short delay, refreshing is set so the onRefresh triggered by autoRefresh
            // passes clearList true.
            AppUtils.getMainHandler().postDelayed(() -> {
                refreshing = true;
                if (pullToRefreshView != null) {
                    pullToRefreshView.autoRefresh();
                }
            }, 100);
        } else {
            // Without a pull view the load runs directly with clearList true, giving the same
            // behaviour as the delayed auto-refresh path.
            refreshing = true;
            loadShips(true, true);
            refreshing = false;
        }
    }

    public final void updateTipsText() {
        if (tipsView == null) {
            return;
        }
        // Cleared first so old condition text does not remain when the shared conditions are now
        // empty.
        if (tipsView != null) {
            tipsView.setText("");
        }
        String tipsText = SieveUtils.getPrimaryConditionText();
        Logger.logDebug("fw_siever", "tvTips:" + tipsText);
        if (!TextUtils.isEmpty(tipsText)) {
            if (tipsView != null) {
                tipsView.setText(tipsText);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The primary filters live in shared SieveUtils state, so they are cleared on close to
        // keep the next open of this screen from starting with old conditions.
        SieveUtils.clearPrimaryFilters();
    }

    /**
     * refresh replaces the list from page 1 while false appends; clearList decides whether a
     * failure wipes the list and shows the retry view.
     */
    public final void loadShips(boolean refresh, boolean clearList) {
        // Offline, no request is made and the failure path runs at once with the same flags.
        if (!AppUtils.isNetworkAvailable()) {
            handleLoadFailure(refresh, clearList);
            return;
        }
        if (refresh || clearList) {
            if (pullToRefreshView != null) {
                pullToRefreshView.resetNoMoreData();
            }
            page = 1;
        }
        requestShips((success, list) -> {
            hideNoNetView();
            hideEmptyView();
            if (success) {
                // Incremented only on success, even when a load-more returns no items; a failed
                // request leaves page unchanged so a retry asks for the same page.
                page++;
                if (refresh) {
                    if (pullToRefreshView != null) {
                        pullToRefreshView.resetLoadMore();
                    }
                    // An empty first page shows the empty view and returns before the adapter is
                    // cleared or the footer is shown.
                    if(ListUtils.isEmpty(list)){
                        Logger.logDebug("getSingleTank", "返回数据为空，设置空页面");
                        showEmptyView("",null);
                        return;
                    }
                    if (adapter != null) {
                        if (adapter != null) {
                            adapter.clear();
                        }
                        if (adapter != null) {
                            adapter.setItems(list);
                        }
                    }
                } else {
                    Logger.logDebug("getSingleTank", "返回数据为空，不是刷新");
                    if (pullToRefreshView != null) {
                        pullToRefreshView.hideFooterView();
                    }
                    if (adapter != null) {
                        if (adapter != null) {
                            adapter.addItems(list);
                        }
                    }
                }
                if (!isLoading) {
                    if (pullToRefreshView != null) {
                        pullToRefreshView.showFooterDelayed();
                    }
                }
            } else {
                handleLoadFailure(refresh, clearList);
            }
        });
    }

    /**
     * Chooses how to report a failed load. With clearList, the list is cleared and a retry view
     * reloads with clearList again. If items are already shown, only a toast appears and the list
     * is kept. On a refresh with nothing shown, a retry view does a plain refresh. Otherwise only
     * a toast appears. For example, a load-more failure with 20 items on screen gives just the
     * toast.
     */
    public final void handleLoadFailure(boolean refresh, boolean clearList) {
        if (refresh) {
            if (pullToRefreshView != null) {
                pullToRefreshView.resetLoadMore();
            }
        } else {
            if (pullToRefreshView != null) {
                pullToRefreshView.hideFooterView();
            }
        }

        if (clearList) {
            if (adapter != null) {
                adapter.clear();
            }
            showNoNetView(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(@NotNull View v) {
                    loadShips(refresh, true);
                }
            });
        } else if (adapter != null && adapter.getData() != null && !ListUtils.isEmpty(adapter != null?adapter.getData():null)) {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
        } else if (refresh) {
            if (adapter != null) {
                adapter.clear();
            }
            showNoNetView(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(@NotNull View v) {
                    loadShips(true, false);
                }
            });
        } else {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
        }
    }

    public final void requestShips(ResultCallback<List<BeanCommonShip>> callback) {
        if (!isSelfView() && TextUtils.isEmpty(accountId)) {
            callback.onResult(false, null);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // The self view queries the signed-in account; otherwise the viewed accountId is sent,
        // plus "look" when a qid extra was given.
        if (isSelfView()) {
            params.put("", LoginManager.getInstance().getAccountId());
        } else {
            params.put("accountId", accountId);
            if (!TextUtils.isEmpty(lookId)) {
                params.put("look", lookId);
            }
        }

        params.put("", ""+page);
        params.put("psize", "42");

        Map<String, String> chooseMap = SieveUtils.getPrimaryConditionMap();
        chooseMap.size();
        // mode and tmode come from battleData only when the user's chosen conditions lack them, so
        // an explicit selection wins; with no battleData an empty string is sent.
        if (chooseMap.get("mode") == null) {
            SieveInfo battleModeKey = battleData != null ? battleData.getBattleModeKey() : null;
            String ename = battleModeKey != null ? battleModeKey.ename : null;
            chooseMap.put("mode", ename == null ? "" : ename);
        }
        if (chooseMap.get("tmode") == null) {
            SieveInfo teamModeKey = battleData != null ? battleData.getTeamModeKey() : null;
            String teamModeName = teamModeKey != null ? teamModeKey.ename : null;
            chooseMap.put("tmode", teamModeName == null ?"":teamModeName);
        }
        // putAll runs after the fixed keys, so any condition key that matches a fixed key replaces
        // it.
        params.putAll(chooseMap);
        String mode  = params.get("mode");
        String tmode  = params.get("tmode");
        Logger.logDebug("","请求的mode参数是"+mode+",请求的tmode参数是："+tmode);
        Logger.logDebug("fw_siever", "url:" + chooseMap);

        HttpHelper.getAsync(getContext(), ApiConfig.MY_SHIPS_URL,params, new HttpCallback() {
            @Override
            public void onFailure(@NotNull String url, @NotNull HttpError error) {
                hideProgress();
                isLoading = false;
                callback.onResult(false, null);
            }

            @SuppressLint("")
            @Override
            public void onResponse(@NotNull ApiResponse result) {
                // A non-zero errno counts as failure, so loadShips goes to handleLoadFailure.
                if (result.errno != 0) {
                    isLoading = false;
                    callback.onResult(false,null);
                    return;
                }
                BeanMyShipData resData = GsonUtil.fromJson(result.data, BeanMyShipData.class);
                if (resData != null) {
                    // The total from the response is shown as the title only when it is non-empty;
                    // otherwise the previous title stays.
                    String total = resData.getTotal();
                    if (!TextUtils.isEmpty(total)) {
                        if (isSelfView()) {
                            if (titleView != null) {
                                titleView.setText(total+"");
                            }
                        } else {
                            if (titleView != null) {
                                titleView.setText(total+"");
                            }
                        }
                    }
                    ResultCallback<List<BeanCommonShip>> resultCallback = callback;
                    List<BeanCommonShip> ships = resData.getShips();
                    // A null ship list becomes an empty list, so on a refresh loadShips shows the
                    // empty view instead of failing.
                    resultCallback.onResult(true, ships == null ? new ArrayList<>() : ships);
                } else {
                    if (isSelfView()) {
                        if (titleView != null) {
                            titleView.setText((CharSequence) "");
                        }
                    } else {
                        if (titleView != null) {
                            titleView.setText((CharSequence) "");
                        }
                    }
                    showEmptyView("",null);
                    isLoading = false;
                    callback.onResult(false,null);
                }
            }
        });

        // This check runs before the asynchronous response raises page, so the filter definitions
        // are fetched with every first-page request, including each refresh.
        if (page <= 1) {
            loadSieveInfo();
        }
    }

    public final void loadSieveInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("infoId", "1");
        // The scope comes from battleData and is sent as text through String.valueOf.
        params.put("scope", String.valueOf(battleData != null ? battleData.getScope() : null));
        HttpHelper.getAsync(getContext(), ApiConfig.SIEVE_INFO_URL,params, new HttpCallback() {
            @Override
            public void onResponse(@NotNull ApiResponse result) {
                if (result.errno != 0) {
                    return;
                }
                // The response json is stored in SieveUtils through setPrimaryUrl, and the parsed
                // filter list is read back on the next line.
                SieveUtils.setPrimaryUrl(result.json);
                LinkedList<SieveInfo> list = SieveUtils.getPrimaryFilters();
                // On the first response only, the mode option whose ename matches battleData's
                // mode (or an empty string) and the tmode option matching battleData's team mode
                // are preselected. Every option in mode, tmode and sort is marked single-choice.
                if (needInit) {
                    for (SieveInfo sieveInfo : list) {
                        if (TextUtils.equals("mode", sieveInfo.ename)) {
                            for (SieveInfo.NameValue nameValue : sieveInfo.condition_list) {
                                String ename = nameValue.ename;
                                SieveInfo battleModeKey = battleData != null ? battleData.getBattleModeKey() : null;
                                String ename11 = battleModeKey != null ? battleModeKey.ename : null;
                                if (ename11 == null) ename11 = "";
                                if (TextUtils.equals(ename, ename11)) {
                                    nameValue.isSelected = true;
                                }
                                nameValue.singleChoose = true;
                            }
                        }
                        if (TextUtils.equals("tmode", sieveInfo.ename)) {
                            for (SieveInfo.NameValue nameValue : sieveInfo.condition_list) {
                                String ename = nameValue.ename;
                                SieveInfo teamModeKey = battleData != null ? battleData.getTeamModeKey() : null;
                                String teamModeName = teamModeKey != null ? teamModeKey.ename : null;
                                if (TextUtils.equals(ename, teamModeName)) {
                                    nameValue.isSelected = true;
                                }
                                nameValue.singleChoose = true;
                            }
                        }
                        if (TextUtils.equals("sort", sieveInfo.ename)) {
                            for (SieveInfo.NameValue nameValue : sieveInfo.condition_list) {
                                nameValue.singleChoose = true;
                            }
                        }
                    }
                }
                // The edited list is written back so the filter chooser and
                // getPrimaryConditionText see the preselection.
                SieveUtils.setPrimaryFilters(list);
                if (settingIcon != null) {
                    settingIcon.setVisibility(View.VISIBLE);
                }
                updateTipsText();
                // Cleared after the first successful response, so later responses keep the user's
                // own selections instead of restoring battleData's.
                needInit = false;
            }

            // Failures are ignored; the previous filter definitions and the settings icon's
            // visibility stay as they were.
            @Override
            public void onFailure(@NotNull String url, @NotNull HttpError error) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
