/*
 * Sets up a list of circle items with pull to refresh and load more. onCreate sets the layout and
 * then initView wires the views, the adapter, the refresh listeners and a LiveData observer. The
 * first page comes from refreshData(). A pull calls refresh() and scrolling to the end calls
 * loadMore(), all on the same lazily created view model. Each value the list LiveData emits goes
 * through CircleInfoBinder into ListLoadHelper, together with the adapter, the refresh view and
 * the view model. Views are found through findCachedView, which keeps every non-null lookup in
 * viewCache.
 */
package com.qihoo.wargame.uimodule.main.me.setting.black;

import app.livedata.VersionedLiveData;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import app.tabs.ListLoadHelper;
import app.tabs.ViewExtensionsKt;
import app.ui.BaseActivity;
import base.ListUiState;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.qihoo.wargame.uimodule.main.community.bean.BeanCirCleInfo;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wows.R;

import kotlin.Lazy;
import kotlin.Unit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function1;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import jalteria.community.CircleListAdapter;
import app.circle.CircleListViewModel;

/**
 * Shows circle items in a pull-to-refresh list. CircleListViewModel does the paging, and this activity
 * only renders what its list LiveData emits.
 */
public final class BlackUserListActivity extends BaseActivity {
    /**
     * Created on the first getViewModel() call from this activity's ViewModelStore and default
     * factory. Every caller therefore shares one CircleListViewModel.
     */
    @NotNull
    public final Lazy viewModel = new ViewModelLazy<CircleListViewModel>(
            Reflection.getOrCreateKotlinClass(CircleListViewModel.class),
            new ViewModelStoreProvider(this),
            new ViewModelFactoryProvider(this)
    );
    /**
     * Stays null until initView runs, so code that reads it before onCreate finishes sees null.
     */
    @Nullable
    public CircleListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because every findCachedView lookup there searches this
        // layout. An id looked up too early returns null and is not cached.
        setContentLayout(R.layout.common_recycle_refresh_layout);
        initView();
    }

    public final void initView(){
        ((RecyclerView)findCachedView(R.id.list_recycle_view)).setNestedScrollingEnabled(true);
        PullToRefreshView pullToRefreshView = (PullToRefreshView) findCachedView(R.id.swipe_refresh);
        if (pullToRefreshView != null) {
            pullToRefreshView.setNestedScrollingEnabled(false);
        }
        if (pullToRefreshView != null) {
            pullToRefreshView.setEnableRefresh(true);
        }
        // The adapter is created before bindLayoutAndAdapter and before the observer, so
        // ListLoadHelper never receives a null adapter from getAdapterOf.
        adapter = new CircleListAdapter(this);
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.list_recycle_view);
        if (recyclerView != null) {
            ViewExtensionsKt.bindLayoutAndAdapter(recyclerView, new LinearLayoutManager(this), adapter);
        }
        // The progress view goes up before the first request. The initial load uses refreshData(),
        // while a pull gesture uses refresh().
        showProgress("");
        getViewModel().refreshData();


        if (pullToRefreshView != null) {
            pullToRefreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(@NotNull RefreshLayout refreshLayout) {
                    // getViewModelOf resolves to the same Lazy as getViewModel, so paging state
                    // stays in one view model.
                    getViewModelOf(BlackUserListActivity.this).loadMore();
                }

                @Override
                public void onRefresh(@NotNull RefreshLayout refreshLayout) {
                    getViewModelOf(BlackUserListActivity.this).refresh();
                }
            });
        }

        if (adapter != null) {
            // Item clicks are accepted but do nothing.
            adapter.setOnItemClickListener(new com.qihoo.wargame.uimodule.main.me.setting.black.ItemClickListener());
        }

        VersionedLiveData listLiveData = getViewModel().getListData();
        Function1 binder = new CircleInfoBinder();
        // The observer is bound to this activity's lifecycle, so emissions reach the binder only
        // while the activity observes and stop when it is destroyed.
        listLiveData.observe(this, value -> invokeFunction(binder, value));
    }

    /**
     * Adapts one LiveData value to a Kotlin Function1. The value is cast to
     * ListUiState<BeanCirCleInfo>, so a value of any other type throws ClassCastException in
     * invoke.
     */
    public final class CircleInfoBinder extends Lambda implements Function1 {
        public CircleInfoBinder() {
            super(1);
        }

        public final void bindCircleInfo(ListUiState<BeanCirCleInfo> it) {

            // The adapter, the swipe_refresh view and the view model are read again on each
            // emission, not captured once, so they reflect the activity's current fields.
            ListLoadHelper.loadListDataForHostWithDefaults(BlackUserListActivity.this, it, BlackUserListActivity.getAdapterOf(BlackUserListActivity.this),  (PullToRefreshView) BlackUserListActivity.this.findCachedView(R.id.swipe_refresh),  BlackUserListActivity.getViewModelOf(BlackUserListActivity.this),  null, 16, null);
        }

        @Override
        public Object invoke(Object value) {
            this.bindCircleInfo((ListUiState<BeanCirCleInfo>) value);
            // Function1 must return a value, and Unit stands for "no result".
            return Unit.INSTANCE;
        }
    }

    public static final void invokeFunction(Function1 function, Object value) {
        function.invoke(value);
    }



    public static final CircleListAdapter getAdapterOf(BlackUserListActivity activity) {
        return activity.adapter;
    }


    public static final CircleListViewModel getViewModelOf(BlackUserListActivity activity) {
        return activity.getViewModel();
    }
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap();


    /**
     * Example: the first call for list_recycle_view runs findViewById and stores the view, and
     * later calls return it straight from the map. An id that isn't found is not stored, so each
     * later call searches again and returns null.
     */
    @Nullable
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            View found = this.findViewById(id);
            if (found != null) {
                cache.put(id, found);
                view = found;
            } else {
                view = null;
            }
        }

        return view;
    }

    /**
     * The first call creates the view model through the store and factory providers; every later
     * call returns that same instance.
     */
    public final CircleListViewModel getViewModel() {
        Lazy lazy = this.viewModel;
        return (CircleListViewModel)lazy.getValue();
    }
}
