/*
 * Shows a pull-to-refresh, paged list of circles and lets the user pick one: tapping a row posts a
 * CircleInfoWrapper built from that item on the default EventBus and closes the screen. onCreate
 * sets the layout and then runs initView. initView wires the views, starts the first load through
 * the lazily created CircleListViewModel and observes its list data. Each emitted ListUiState goes
 * to ListLoadHelper together with the adapter, the refresh layout and the view model. Pull and
 * load-more gestures call refresh or loadMore on that same view model.
 */
package com.qihoo.wargame.uimodule.main.community.select.circle;

import com.qihoo.wg.wows.R;
import app.livedata.VersionedLiveData;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.circle.CircleListAdapter;
import app.circle.CircleListViewModel;
import app.community.model.CircleInfoWrapper;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import app.tabs.ListLoadHelper;
import app.tabs.NoOpDataConsumer;
import app.tabs.ViewExtensionsKt;
import app.ui.BaseActivity;

import base.BaseListAdapter;
import base.ListUiState;

import com.qihoo.wargame.uimodule.main.community.bean.BeanCirCleInfo;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import kotlin.Lazy;
import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import titlebar.TitleBarHelper;

import kotlin.jvm.internal.Reflection;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function1;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 圈子列表
 */
public final class CircleListActivity extends BaseActivity {
    /**
     * Created in initView, then read by the item-click setup and, through getActivityAdapter, on
     * every list update, so it must be assigned before either of those runs.
     */
    public CircleListAdapter adapter;
    /**
     * ViewModelLazy builds the view model on the first getValue from this activity's
     * ViewModelStore and default factory, and returns that same instance on later calls.
     */
    public final Lazy viewModelDelegate = new ViewModelLazy(Reflection.getOrCreateKotlinClass(CircleListViewModel.class), new ViewStoreProvider(this), new DefaultFactoryProvider(this));
    /**
     * Views already found by id, kept so the repeated lookups in initView and in the observer skip
     * findViewById.
     */
    public Map<Integer,View> viewCache = new LinkedHashMap<Integer,View>();

    public final void initView() {
        TitleBarHelper titleHelper = getTitleHelper();
        if (titleHelper != null) {
            titleHelper.initialize();
        }
        // The back view is wired only when it is present, and a click on it just finishes the
        // activity.
        TextView txtBack = (TextView) findCachedView(R.id.txtBack);
        if (txtBack != null) {
            txtBack.setOnClickListener(view -> onBackClick(CircleListActivity.this, view));
        }
        RecyclerView listRecycleView = (RecyclerView) findCachedView(R.id.list_recycle_view);
        // Nested scrolling is left on for the list, while the refresh layout below turns it off
        // for itself.
        listRecycleView.setNestedScrollingEnabled(true);
        SmartRefreshLayout refreshSmartLayout = (PullToRefreshView) findCachedView(R.id.swipe_refresh);
        if (refreshSmartLayout != null) {
            refreshSmartLayout.setNestedScrollingEnabled(false);
        }
        SmartRefreshLayout refreshSmartLayout2 = (PullToRefreshView) findCachedView(R.id.swipe_refresh);
        if (refreshSmartLayout2 != null) {
            refreshSmartLayout2.setEnableRefresh(true);
        }
        adapter = new CircleListAdapter(this);
        RecyclerView listRecycleView2 = (RecyclerView) findCachedView(R.id.list_recycle_view);
        if (listRecycleView2 != null) {
            RecyclerView listRecycleView3 = listRecycleView2;
            // The LinearLayoutManager built from a context is vertical, and it is paired with the
            // adapter created just above.
            ViewExtensionsKt.bindLayoutAndAdapter(listRecycleView3,new LinearLayoutManager(this), adapter);
            }
        // The first page is requested here; later loads come only from the refresh and load-more
        // callbacks set below.
        showProgress("");
        getViewModel().refreshData();
        SmartRefreshLayout refreshSmartLayout3 = (PullToRefreshView) findCachedView(R.id.swipe_refresh);
        if (refreshSmartLayout3 != null) {
            // Pulling down calls refresh and loading past the end calls loadMore, both on the view
            // model whose listData is observed below.
            refreshSmartLayout3.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(@NotNull RefreshLayout refreshLayout) {
                    getActivityViewModel(CircleListActivity.this).loadMore();
                }

                @Override
                public void onRefresh(@NotNull RefreshLayout refreshLayout) {
                    getActivityViewModel(CircleListActivity.this).refresh();
                }
            });
        }
        CircleListAdapter it = adapter;
        if (it != null) {
            it.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<BeanCirCleInfo>() {
                @Override
                public void onItemClick(int position, @NotNull BeanCirCleInfo item) {
                    // 发送选中的圈子后关闭页面
                    EventBus.getDefault().post(CircleInfoWrapper.FACTORY.create(item));
                    finish();
                }
            });
        }
        // Each value is passed through invokeObserver into the Function1 below, whose invoke calls
        // update and returns Unit.
        VersionedLiveData listData = getViewModel().getListData();
        Function1 observer = new Function1<ListUiState<BeanCirCleInfo>, Unit>() {
            public final void update(ListUiState<BeanCirCleInfo> it) {
                CircleListActivity activity =CircleListActivity.this;
                CircleListAdapter activityAdapter = getActivityAdapter(CircleListActivity.this);
                PullToRefreshView refreshSmartLayout = (PullToRefreshView) CircleListActivity.this.findCachedView(R.id.swipe_refresh);
                // The adapter and refresh view are fetched again on every update instead of being
                // captured once, and NoOpDataConsumer fills the data-consumer slot.
                ListLoadHelper.loadListDataForHost(activity, it, activityAdapter, refreshSmartLayout, getActivityViewModel(CircleListActivity.this), NoOpDataConsumer.INSTANCE);
            }

            @Override
            public Unit invoke(ListUiState<BeanCirCleInfo> beanCirCleInfoListUiState) {
                update(beanCirCleInfoListUiState);
                return Unit.INSTANCE;
            }
        };
        listData.observe(this, value -> invokeObserver(observer, value));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout must be set before initView, because every findCachedView call there
        // looks its ids up in this layout.
        setContentLayout(com.qihoo.wg.wows.R.layout.community_common_recycle_refresh_layout);
        initView();
    }

    public final CircleListViewModel getViewModel() {
        return (CircleListViewModel) this.viewModelDelegate.getValue();
    }

    /**
     * These static accessors let the anonymous listener and observer classes reach the adapter and
     * view model.
     */
    public static final CircleListAdapter getActivityAdapter(CircleListActivity circleListActivity) {
        return circleListActivity.adapter;
    }

    public static final CircleListViewModel getActivityViewModel(CircleListActivity circleListActivity) {
        return circleListActivity.getViewModel();
    }

    public static final void onBackClick(CircleListActivity activity, View view) {
        activity.finish();
    }

    public static final void invokeObserver(Function1 function1, Object value) {
        function1.invoke(value);
    }

    @Nullable
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View foundView = map.get(Integer.valueOf(id));
        // Only non-null results are cached, so a missing id is searched again on every call, and a
        // view once found stays cached for the activity's life.
        if (foundView == null && (foundView = findViewById(id)) != null) {
            map.put(Integer.valueOf(id), foundView);
        }
        return foundView;
    }
}
