/*
 * Shows one paged list of market products inside a pull-to-refresh view and hands all loading to a
 * presenter. The Factory packs the list type and a refresh flag into the fragment arguments.
 * onViewCreated reads them back and wires the adapter and RecyclerView, and it makes this fragment
 * the refresh and load-more listener. The presenter asks for getListType and getAdapter and
 * reports back through onRefreshCompleted, onLoadMoreCompleted and returnServiceTime. A matching
 * broadcast, the first time the fragment becomes visible, and later visibility when the flag is
 * set all start a reload or refresh.
 */
package com.qihoo.wargame.uimodule.market.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseListAdapter;
import base.PagingPresenter;
import base.RefreshHelper;

import app.market.MarketListAdapter;
import app.market.MarketListPresenter;
import app.market.MarketListView;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.route.Logger;
import app.router.AppRouter;

import com.qihoo.architecure.mvp.BaseMVPFragment;
import com.qihoo.wargame.bean.market.ProductInfo;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wows.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.Objects;

/**
 * One object serves as the MVP view, the pull-to-refresh listener, the load-more listener and the
 * item-click listener, so the same instance is passed to each setter in onViewCreated.
 */
public final class MarketListSubFragment extends BaseMVPFragment<MarketListPresenter> implements MarketListView, OnRefreshListener, OnLoadMoreListener, BaseListAdapter.OnItemClickListener<ProductInfo> {
    @NotNull
    public static final String TAG = "MarketListSubFragment";
    @NotNull
    public static final Factory Companion = new Factory();
    private MarketListAdapter mAdapter;
    /**
     * Stays null when the fragment has no arguments, and is TRUE only when the factory received
     * TRUE.
     */
    private Boolean mIsRefresh;
    private String mListType;
    @NotNull
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@NotNull Context context, @NotNull Intent intent) {
            // Both the intent action and the "action" string extra must match; any other broadcast
            // is ignored.
            if (Objects.equals("ACTION_BASE_BROADCAST", intent.getAction()) && Objects.equals(intent.getStringExtra("action"), "ACTION_NOTIFY_MARKET_LIST_REFRESH")) {
                Logger.logDebug(MarketListSubFragment.TAG, "onReceive: 收到刷新列表的广播");
                // A list that already shows items is refreshed in place; otherwise it is loaded again
                if (MarketListSubFragment.this.mAdapter != null) {
                    // forceRefresh is chosen only when the adapter exists, the refresh view is
                    // found and the adapter holds at least one item. With zero items, or before
                    // onViewCreated created the adapter, control falls through to reload below.
                    if ((PullToRefreshView) MarketListSubFragment.this.getView().findViewById(R.id.pullToRefreshView) != null) {
                        MarketListAdapter adapter = MarketListSubFragment.this.mAdapter;
                        if ((adapter != null ? adapter.getItemCount() : 0) > 0) {
                            MarketListPresenter presenter = MarketListSubFragment.this.mPresenter;
                            if (presenter != null) {
                                presenter.forceRefresh();
                                // Returning here keeps the reload below from also running after a
                                // forced refresh.
                                return;
                            }
                            return;
                        }
                    }
                }
                MarketListPresenter presenter = MarketListSubFragment.this.mPresenter;
                if (presenter != null) {
                    presenter.reload();
                }
            }
        }
    };

    public static final class Factory {
        public Factory() {
        }

        /**
         * A null isRefresh is stored as false, so newInstance("vehicles", null) gives a fragment
         * that does not reload on later visibility.
         */
        public final MarketListSubFragment newInstance(String listType, Boolean isRefresh) {
            MarketListSubFragment subFragment = new MarketListSubFragment();
            Bundle bundle = new Bundle();
            // Stored with putSerializable but read back with getString in onViewCreated, which
            // works because a String is both.
            bundle.putSerializable("list_type", listType);
            boolean bIsRefresh = false;
            if (isRefresh != null) {
                bIsRefresh = isRefresh.booleanValue();
            }
            bundle.putBoolean("isRefresh", bIsRefresh);
            subFragment.setArguments(bundle);
            return subFragment;
        }
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState, @Nullable View savedViewState) {
        final MarketListSubFragment marketListSubFragment = this;
        FragmentActivity parentActivity = marketListSubFragment.getActivity();
        // Without an attached activity nothing is wired and mAdapter stays null, so a later
        // broadcast takes the reload path.
        if (parentActivity == null) {
            return;
        }
        Bundle arguments = marketListSubFragment.getArguments();
        marketListSubFragment.mListType = arguments != null ? arguments.getString("list_type") : null;
        Bundle arguments2 = marketListSubFragment.getArguments();
        // getBoolean defaults to false, so mIsRefresh is null only when the arguments bundle
        // itself is missing.
        marketListSubFragment.mIsRefresh = arguments2 != null ? Boolean.valueOf(arguments2.getBoolean("isRefresh", false)) : null;
        Logger.logDebug("123", "onViewCreated: ---mListType--" + marketListSubFragment.mListType);
        // The adapter needs the activity context and must exist before it is handed to the
        // RecyclerView just below.
        marketListSubFragment.mAdapter = new MarketListAdapter((Context) parentActivity);
        MarketListAdapter it = marketListSubFragment.mAdapter;
        if (it != null) {
            it.setOnItemClickListener(marketListSubFragment);
        }
        RecyclerView recyclerView1 = (RecyclerView) marketListSubFragment.getView().findViewById(R.id.recyclerView);
        if (recyclerView1 != null) {
            recyclerView1.setAdapter(marketListSubFragment.mAdapter);
        }
        RecyclerView recyclerView2 = (RecyclerView) marketListSubFragment.getView().findViewById(R.id.recyclerView);
        if (recyclerView2 != null) {
            recyclerView2.setLayoutManager(new LinearLayoutManager(parentActivity));
        }
        // Orientation 1 is DividerItemDecoration.VERTICAL, which draws dividers between rows of
        // the vertical LinearLayoutManager.
        DividerItemDecoration itemDecoration = new DividerItemDecoration((Context) parentActivity, 1);
        itemDecoration.setDrawable(marketListSubFragment.getResources().getDrawable(R.drawable.market_list_divide_bg));
        RecyclerView recyclerView3 = (RecyclerView) marketListSubFragment.getView().findViewById(R.id.recyclerView);
        if (recyclerView3 != null) {
            recyclerView3.addItemDecoration(itemDecoration);
        }
        PullToRefreshView pullToRefreshView = (PullToRefreshView) marketListSubFragment.getView().findViewById(R.id.pullToRefreshView);
        if (pullToRefreshView != null) {
            pullToRefreshView.setOnRefreshListener(marketListSubFragment);
        }
        PullToRefreshView pullToRefreshView2 = (PullToRefreshView) marketListSubFragment.getView().findViewById(R.id.pullToRefreshView);
        if (pullToRefreshView2 != null) {
            pullToRefreshView2.setOnLoadMoreListener(marketListSubFragment);
        }
    }

    @Override
    public void onVisibleExceptFirst() {
        super.onVisibleExceptFirst();
        Boolean isRefresh = this.mIsRefresh;
        // Objects.equals treats a null mIsRefresh as false, so only an explicit TRUE triggers a
        // reload.
        if (Objects.equals(isRefresh, Boolean.TRUE)) {
            Logger.logDebug("okhttp", "再一次可见，需要再次刷新: ---------------");
            PagingPresenter pagingPresenter = this.mPresenter;
            if (pagingPresenter != null) {
                pagingPresenter.reload();
            }
        }
    }

    @Override
    public void onVisibleFirst() {
        super.onVisibleFirst();
        // The first time the fragment becomes visible it always loads, whatever mIsRefresh holds.
        this.mPresenter.reload();
    }

    @Override
    public void onItemClick(int index, @NotNull ProductInfo productInfo) {
        // The detail link carries the product code as goodsId, and the router opens it with the
        // "openclient" jump type.
        String link = "wows://client/market?jumpType=detail&goodsId=" + productInfo.getProduct_code();
        AppRouter.handleBannerJump(getActivity(), "openclient", link);
    }

    @Override
    public BaseListAdapter<ProductInfo> getAdapter() {
        return this.mAdapter;
    }

    @Override
    public int getContentLayout() {
        // The receiver is registered here, as a side effect of the base class asking for the
        // layout id, before any view exists.
        registerBroadcastReceiver(this.mBroadcastReceiver);
        return R.layout.fragment_shop_list_layout;
    }

    @Override
    public String getListType() {
        String listType = this.mListType;
        // Falls back to "vehicles" when no list type came through the arguments.
        return listType == null ? "vehicles" : listType;
    }

    @Override
    public void onLoadMore(@NotNull RefreshLayout refreshLayout) {
        PagingPresenter pagingPresenter = this.mPresenter;
        if (pagingPresenter != null) {
            // Pulling up asks the presenter for the next page, and the result comes back through
            // onLoadMoreCompleted.
            pagingPresenter.loadMore();
        }
    }

    @Override
    public void onLoadMoreCompleted(boolean result, boolean hasMore) {
        // RefreshHelper sets the footer state from result and hasMore, for example to show that
        // there is no more data when hasMore is false.
        RefreshHelper.instance.updateRefreshState((PullToRefreshView) getView().findViewById(R.id.pullToRefreshView), result, hasMore);
    }

    @Override
    public void onRefresh(@NotNull RefreshLayout refreshLayout) {
        PagingPresenter pagingPresenter = this.mPresenter;
        if (pagingPresenter != null) {
            // A pull-down always forces a fresh first page, not a cached one.
            pagingPresenter.forceRefresh();
        }
    }

    @Override
    public void onRefreshCompleted(boolean result) {
        PullToRefreshView pullToRefreshView = (PullToRefreshView) getView().findViewById(R.id.pullToRefreshView);
        if (pullToRefreshView != null) {
            // Ends the pull-down animation and passes on whether the refresh succeeded.
            pullToRefreshView.finishRefresh(result);
        }
    }

    @Override
    public void returnServiceTime(long timeStamp) {
        MarketListAdapter marketListAdapter = this.mAdapter;
        if (marketListAdapter != null) {
            // The server timestamp goes to the adapter so that item countdowns use server time
            // rather than device time.
            marketListAdapter.setCountdownTime(timeStamp);
        }
    }

    @Override
    public void showErrorPage() {
    }
}
