package com.qihoo.wargame.uimodule.main.me.message.list.push;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import base.BaseListAdapter;
import base.RefreshHelper;

import com.qihoo.wargame.uimodule.main.me.message.bean.BeanPushMessage;
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanSysAnnouce;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wows.R;

import app.refresh.RefreshHeaderView;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import mvp.BaseMvpActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.message.push.MessagePushAdapter;
import app.message.push.MessagePushListFragment;
import app.message.push.PushMessageView;


import app.router.AppRouter;

/**
 * Messages of one system sender, who arrives in the "sysTemUser" extra. The presenter type is
 * MessagePushListFragment, as declared.
 */
public final class MessagePushAListActivity
    extends BaseMvpActivity<MessagePushListFragment>
    implements PushMessageView, OnRefreshListener, OnLoadMoreListener, BaseListAdapter.OnItemClickListener<BeanPushMessage> {

    @Nullable
    public MessagePushAdapter adapter;
    @Nullable
    public BeanSysAnnouce sysAnnouce;
    // Views already looked up by id
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentLayout(R.layout.activity_message_push_list);

        // Without this extra, the title and head image stay unset and getSysUserId returns null.
        Serializable annouce = getIntent().getSerializableExtra("sysTemUser");

        if (annouce != null) {
            // The cast throws ClassCastException if the extra holds some other Serializable type.
            sysAnnouce = (BeanSysAnnouce) annouce;
            String name = sysAnnouce != null ? sysAnnouce.getName() : null;
            getTitleHelper().setTitle(name != null ? name : "");
            SmartImageLoader.getInstance().loadRound((ImageView) findCachedView(R.id.headImage), sysAnnouce != null ? sysAnnouce.getHeadimg() : null, -1, -1, -1, R.color.transparent);
        }

        adapter = new MessagePushAdapter(this);
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Items fill from the bottom of the screen. This matches onRefresh, where pulling down at
        // the top loads more.
        linearLayoutManager.setStackFromEnd(true);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(linearLayoutManager);
        }

        PullToRefreshView refreshView = (PullToRefreshView) findCachedView(R.id.refreshLayout);
        if (refreshView != null) {
            refreshView.setCustomRefreshHeader(new RefreshHeaderView(this));
            refreshView.setOnRefreshListener(this);
        }
        refreshView.setEnableLoadMore(false);
        refreshView.setOnLoadMoreListener(this);
        // Clicks on items are handled in onItemClick below.
        adapter.setOnItemClickListener(this);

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
    public BaseListAdapter<BeanPushMessage> getAdapter() {
        return adapter;
    }

    @Override
    @Nullable
    public RecyclerView getRecyclerView() {
        // Read through the cache, so this is the same instance that initViews set up.
        return (RecyclerView) findCachedView(R.id.recyclerView);
    }

    @Override
    @Nullable
    public String getSysUserId() {
        // Null when the activity was opened without a sender.
        return sysAnnouce != null ? sysAnnouce.getSys_user_id() : null;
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
        PullToRefreshView refreshView = (PullToRefreshView) findCachedView(R.id.refreshLayout);
        if (refreshView != null) {
            refreshView.finishRefresh();
        }
        RefreshHelper.instance.updateRefreshState((PullToRefreshView) findCachedView(R.id.refreshLayout), success, noMore);
    }

    // Pulling down loads older messages, the list is stacked from the end
    @Override
    public void onRefresh(@NotNull RefreshLayout refreshLayout) {
        if (presenter != null)
            presenter.loadMore();
    }

    @Override
    public void onLoadMore(@NotNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onItemClick(int pageIndex, @NotNull BeanPushMessage item) {
        // Picket messages that can be appealed go through the presenter's appeal check, which also
        // gets the jump type and data. Every other item jumps at once.
        boolean isAppealArgs = item.isPicketMessage() && item.getContent_picket() != null && item.getContent_picket().canAppeal();

        if (isAppealArgs) {
            if (presenter != null) {
                presenter.checkAppeal(item.getContent_picket().getNo(), item.getJump_type(), item.getJump_data());
            }
        } else {
            AppRouter.handleBannerJump(this, item.getJump_type(), item.getJump_data());
        }
    }

    @Override
    public void jumpByType(@Nullable String type, @Nullable String value) {
        // Uses the same routing as a plain click, and the presenter reaches it through
        // PushMessageView.
        AppRouter.handleBannerJump(this, type, value);
    }
}
