package com.qihoo.wargame.uimodule.main.me.message.list.pack;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import base.BaseListAdapter;
import base.RefreshHelper;

import com.qihoo.wargame.uimodule.main.me.message.bean.BeanGiftPackCodeList;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wows.R;

import app.widget.DividerDecoration;

import app.gift.GiftPackAdapter;
import app.gift.GiftPackCodeCallback;
import app.gift.GiftPackPresenter;

import java.util.LinkedHashMap;
import java.util.Map;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import mvp.BaseMvpActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;


import app.router.AppRouter;

/**
 * Lists gift-pack codes. The presenter drives loading and reports back through
 * GiftPackCodeCallback with the results of refresh and load-more.
 */
public final class MessageGiftPackActivity extends BaseMvpActivity<GiftPackPresenter> implements
        GiftPackCodeCallback, OnRefreshListener, OnLoadMoreListener {

    @Nullable
    public GiftPackAdapter adapter;
    // Views already looked up by id
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentLayout(R.layout.activity_message_gift_pack_code);
        getTitleHelper().setTitle("\u793c\u5305\u7801");
        // 0 is View.VISIBLE, so the right slot of the title shows the view set just below.
        getTitleHelper().setRightVisibility(0);

        View view = View.inflate(this, R.layout.title_gift_code_right, null);
        view.setOnClickListener(v -> AppRouter.openFullScreenWebView(MessageGiftPackActivity.this,
                "https://game.example/matrix_ship.html#/recallUser/address"));
        getTitleHelper().addRightView(view);

        // getAdapter returns this field, so it is set before the first load is started at the end
        // of this method.
        adapter = new GiftPackAdapter(this);
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new DividerDecoration(getResources().getDrawable(R.drawable.market_list_divide_bg_transparent)));
        }

        PullToRefreshView refreshView = (PullToRefreshView) findCachedView(R.id.refreshLayout);
        if (refreshView != null) {
            refreshView.setOnRefreshListener(this);
            refreshView.setOnLoadMoreListener(this);
        }

        if (presenter != null)
            presenter.reload();
    }

    @Nullable
    public View findCachedView(int id) {
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }

    @Override
    @Nullable
    public BaseListAdapter<BeanGiftPackCodeList> getAdapter() {
        return adapter;
    }

    @Override
    public void onRefreshCompleted(boolean success) {
        PullToRefreshView refreshView = (PullToRefreshView) findCachedView(R.id.refreshLayout);
        if (refreshView != null) {
            refreshView.finishRefresh(success);
        }
    }

    @Override
    public void onLoadMoreCompleted(boolean success, boolean noMore) {
        // Passes success and noMore on unchanged to update the pull-to-refresh state after a page
        // load.
        RefreshHelper.instance.updateRefreshState((PullToRefreshView) findCachedView(R.id.refreshLayout), success, noMore);
    }

    @Override
    public void onRefresh(@NotNull RefreshLayout refreshLayout) {
        // Pull-down calls forceRefresh, while the first load in initViews calls reload.
        if (presenter != null)
            presenter.forceRefresh();
    }

    @Override
    public void onLoadMore(@NotNull RefreshLayout refreshLayout) {
        if (presenter != null)
            presenter.loadMore();
    }
}
