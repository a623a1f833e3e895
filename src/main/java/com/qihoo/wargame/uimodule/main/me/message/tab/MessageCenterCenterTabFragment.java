package com.qihoo.wargame.uimodule.main.me.message.tab;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import base.BaseListAdapter;

import app.message.ui.MessageAnnounceAdapter;
import app.message.ui.MessageCenterPresenter;
import app.message.ui.MessageCenterView;

import com.qihoo.architecure.mvp.BaseMVPFragment;
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanMessageCenter;
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanSysAnnouce;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wargame.widget.recyclerview.HeaderRecyclerView;
import com.qihoo.wg.wows.R;

import value.holder.NullableIntHolder;
import value.holder.NullableIntValue;
import value.holder.NullableIntWrapper;
import value.holder.NullableStringHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;


import app.router.AppRouter;

/**
 * Message center tab: a list of system senders under a header with reply, like and gift counters.
 * The three counts are kept here so that each event can clear one of them and redraw all three.
 */
public final class MessageCenterCenterTabFragment extends BaseMVPFragment<MessageCenterPresenter>
    implements MessageCenterView, OnRefreshListener, BaseListAdapter.OnItemClickListener<BeanSysAnnouce> {

    private int mHappyAndDegreeCount;

    private int mReplyCount;
    private int mGiftCount;

    @Nullable
    private MessageAnnounceAdapter mAdapterCenter;
    @Nullable
    private Context mContext;
    @Nullable
    private MessageCenterListHeadView mHeadViewView;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_message_tab;
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState, @Nullable View contentView) {
        if (getActivity() == null)
            return;
        mContext = getActivity();

        // The check avoids a second registration when the view is created again, since EventBus
        // throws when a subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setPlaceViewBg(getResources().getColor(R.color.white));
        mAdapterCenter = mContext == null ? null : new MessageAnnounceAdapter(mContext);

        HeaderRecyclerView recyclerView = (HeaderRecyclerView) getView().findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setAdapter(mAdapterCenter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }

        PullToRefreshView refreshView = (PullToRefreshView) getView().findViewById(R.id.refreshLayout);
        if (refreshView != null) {
            refreshView.setOnRefreshListener(this);
        }
        ((PullToRefreshView) getView().findViewById(R.id.refreshLayout)).setEnableLoadMore(false);

        if (mAdapterCenter != null) {
            mAdapterCenter.setOnItemClickListener(this);
        }

        // The header is built here but is attached to the list only by setMessageCount, on the
        // first count result.
        mHeadViewView = new MessageCenterListHeadView(mContext);
        if (mPresenter != null) {
            // This is the first load; pull-to-refresh makes the same call.
            mPresenter.loadMessages();
        }
    }

    @Override
    @Nullable
    public BaseListAdapter<BeanSysAnnouce> getAdapter() {
        return mAdapterCenter;
    }

    @Override
    public void onRefreshComplete(boolean success) {
        PullToRefreshView refreshView = (PullToRefreshView) getView().findViewById(R.id.refreshLayout);
        if (refreshView != null) {
            refreshView.finishRefresh(success);
        }
    }


    @Override
    public void onRefresh(@NotNull RefreshLayout refreshLayout) {
        if (mPresenter != null) {
            mPresenter.loadMessages();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Paired with the registration in onViewCreated, so that events stop reaching a view that
        // no longer exists.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Clears only the reply count. The other two are redrawn with their kept values, and item 0 is
     * also notified to redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(@NotNull NullableIntHolder event) {
        mReplyCount = 0;
        if (mHeadViewView != null) {
            mHeadViewView.updateCounts(mReplyCount, mHappyAndDegreeCount, mGiftCount);
        }
        if (mAdapterCenter != null) {
            mAdapterCenter.notifyItemChanged(0);
        }
    }

    /**
     * Same as above for the happy-and-degree count, which the head view takes as likeCount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(@NotNull NullableIntValue event) {
        mHappyAndDegreeCount = 0;
        if (mHeadViewView != null) {
            mHeadViewView.updateCounts(mReplyCount, mHappyAndDegreeCount, mGiftCount);
        }
        if (mAdapterCenter != null) {
            mAdapterCenter.notifyItemChanged(0);
        }
    }


    /**
     * Same as above for the gift count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(@NotNull NullableIntWrapper event) {
        mGiftCount = 0;
        if (mHeadViewView != null) {
            mHeadViewView.updateCounts(mReplyCount, mHappyAndDegreeCount, mGiftCount);
        }
        if (mAdapterCenter != null) {
            mAdapterCenter.notifyItemChanged(0);
        }
    }

    /**
     * Marks as read the sender whose sys_user_id equals the event text. Objects.equals lets a null
     * id match a null text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(@NotNull NullableStringHolder event) {
        String sysUserId = event.getText();
        List<BeanSysAnnouce> itemsList = mAdapterCenter == null ? null : mAdapterCenter.getItems();
        if (itemsList == null) {
            // Gives an empty list when there is no adapter or no items, so the loop is skipped.
            itemsList = new ArrayList<>();
        }

        int index = -1;
        for (int i = 0, size = itemsList.size(); i < size; i++) {
            if (Objects.equals(sysUserId, itemsList.get(i).getSys_user_id())) {
                index = i;
                break;
            }
        }

        if (mAdapterCenter != null && index >= 0) {
            mAdapterCenter.markRead(index);
        }
    }

    @Override
    public void setMessageCount(@NotNull BeanMessageCenter bean) {
        mReplyCount = bean.getReplyCount();
        mHappyAndDegreeCount = bean.getHappyAndDegreeCount();
        mGiftCount = bean.getGiftCount();

        // Counts reach the head view before it is attached, so it shows them as soon as it
        // appears.
        if (mHeadViewView != null) {
            mHeadViewView.updateCounts(mReplyCount, mHappyAndDegreeCount, mGiftCount);
        }

        // The header is added once: the first result attaches it, and later results only redraw
        // item 0.
        if (((HeaderRecyclerView) getView().findViewById(R.id.recyclerView)).getHeaderViewsCount() > 0) {

            if (mAdapterCenter != null) {
                mAdapterCenter.notifyItemChanged(0);
            }
        } else {
            if (((HeaderRecyclerView) getView().findViewById(R.id.recyclerView)) != null) {
                ((HeaderRecyclerView) getView().findViewById(R.id.recyclerView)).addHeaderView(mHeadViewView);
            }
        }
    }

    @Override
    public void onItemClick(int pageIndex, @NotNull BeanSysAnnouce item) {
        // Opens the push message list for the sender that was tapped.
        AppRouter.openPushMessageList(getActivity(), item);
    }
}
