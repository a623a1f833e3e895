/*
 * Shows one paged list of messages whose type comes from the fragment arguments, feeding a
 * MessageListAdapter through MessageListPresenter. Pull-to-refresh calls forceRefresh and reaching
 * the end calls loadMore on the presenter, which reports back through onRefreshCompleted and
 * onLoadMoreCompleted to update the refresh view. The type is kept in mListType, handed to the
 * adapter and exposed through getListType. A broadcast receiver, registered when the layout is
 * requested, reloads the list when a comment reply finishes, but only for the published type.
 */
package com.qihoo.wargame.uimodule.main.me.message.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseListAdapter;
import base.PagingPresenter;
import base.RefreshHelper;

import com.qihoo.architecure.mvp.BaseMVPFragment;
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanMessageInfo;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wows.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.message.MessageListAdapter;
import app.message.MessageListPresenter;
import app.message.MessageListProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.widget.DividerDecoration;

public final class MessageCommentListFragment extends BaseMVPFragment<MessageListPresenter> implements MessageListProvider, OnRefreshListener, OnLoadMoreListener {
   @NotNull
   public static final Companion Companion = new Companion();
   /**
    * Argument key and list-type values; MessageCommentListActivity and the broadcast receiver
    * compare against the same literal strings, so changing one means changing the others.
    */
   @NotNull
   public static final String LIST_MESSAGE_TYPE = "list_message_type";
   @NotNull
   public static final String LIST_MESSAGE_TYPE_ZAN = "list_message_type_zan";
   @NotNull
   public static final String LIST_TYPE_MESSAGE_PUBLISH = "list_type_message_publish";
   @NotNull
   public static final String LIST_TYPE_MESSAGE_REPLY = "list_type_message_reply";
   /**
    * Overwritten in onViewCreated, where it becomes null if the fragment has no arguments.
    */
   @Nullable
   private String mListType = "";
   @NotNull
   private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(@NotNull Context context, @NotNull Intent intent) {
         if ("ACTION_BASE_BROADCAST".equals(intent.getAction())) {
            String action = intent.getStringExtra("action");
            intent.getBundleExtra("bundle");
            // Reload the published list once a reply has been sent
            if ("ACTION_NOTIFY_COMMENT_REPLY_FINISH".equals(action) && "list_type_message_publish".equals(MessageCommentListFragment.this.mListType)) {
               PagingPresenter presenter = MessageCommentListFragment.this.mPresenter;
               if (presenter != null) {
                  presenter.reload();
               }
            }
         }

      }
   };
   @Nullable
   private MessageListAdapter mAdapterComment;

   @Override
   public void onViewCreated(@Nullable Bundle savedInstanceState, @Nullable View view) {
      String listType = null;
      FragmentActivity activity = this.getActivity();
      BaseBundle arguments = this.getArguments();
      if (arguments != null) {
         listType = arguments.getString("list_message_type", "");
      }

      this.mListType = listType;
      // A missing or empty type returns before the adapter, listeners and first load are set up,
      // so the screen stays blank and refresh gestures reach no handler here.
      if (listType == null || listType.length() == 0) {
         return;
      }

      MessageListAdapter adapter;
      // With no host activity the adapter is null and the recycler view is given no adapter.
      if (activity != null) {
         adapter = new MessageListAdapter(activity);
      } else {
         adapter = null;
      }

      this.mAdapterComment = adapter;
      int recyclerId = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView)this.getView().findViewById(recyclerId);
      if (recyclerView != null) {
         recyclerView.setAdapter(this.mAdapterComment);
      }

      recyclerView = (RecyclerView)this.getView().findViewById(recyclerId);
      if (recyclerView != null) {
         recyclerView.setLayoutManager(new LinearLayoutManager(activity));
      }

      recyclerView = (RecyclerView)this.getView().findViewById(recyclerId);
      if (recyclerView != null) {
         recyclerView.addItemDecoration(new DividerDecoration(this.getResources().getDrawable(R.drawable.message_list_divide_bg)));
      }

      int refreshId = R.id.refreshLayout;
      PullToRefreshView refreshView = (PullToRefreshView)this.getView().findViewById(refreshId);
      if (refreshView != null) {
         refreshView.setOnRefreshListener(this);
      }

      refreshView = (PullToRefreshView)this.getView().findViewById(refreshId);
      if (refreshView != null) {
         refreshView.setOnLoadMoreListener(this);
      }

      // The list type is set on the adapter before reload starts the first load.
      adapter = this.mAdapterComment;
      if (adapter != null) {
         adapter.setListType(this.mListType);
      }

      PagingPresenter presenter = this.mPresenter;
      if (presenter != null) {
         presenter.reload();
      }

   }

   @Override
   @Nullable
   public BaseListAdapter<BeanMessageInfo> getAdapter() {
      return this.mAdapterComment;
   }

   @Override
   public int getContentLayout() {
      // Registering here ties the receiver to layout creation; this is the only place in this
      // class that registers it.
      this.registerBroadcastReceiver(this.mBroadcastReceiver);
      return R.layout.common_recycle_refresh_layout;
   }

   @Override
   @Nullable
   public String getListType() {
      return this.mListType;
   }

   @Override
   public void onLoadMore(@NotNull RefreshLayout refreshLayout) {
      PagingPresenter presenter = this.mPresenter;
      if (presenter != null) {
         presenter.loadMore();
      }

   }

   @Override
   public void onLoadMoreCompleted(boolean hasMore, boolean success) {
      // hasMore and success are passed unchanged to RefreshHelper along with the same refresh view
      // the listeners were set on.
      RefreshHelper helper = RefreshHelper.instance;
      PullToRefreshView refreshView = (PullToRefreshView)this.getView().findViewById(R.id.refreshLayout);
      helper.updateRefreshState(refreshView, hasMore, success);
   }

   @Override
   public void onRefresh(@NotNull RefreshLayout refreshLayout) {
      PagingPresenter presenter = this.mPresenter;
      if (presenter != null) {
         // A pull-down forces a fresh fetch, whereas the first load in onViewCreated and the
         // broadcast use reload.
         presenter.forceRefresh();
      }

   }

   @Override
   public void onRefreshCompleted(boolean success) {
      // PullToRefreshView is held as a SmartRefreshLayout, so finishRefresh ends that layout's
      // refresh state with the given result.
      SmartRefreshLayout refreshView = (PullToRefreshView)this.getView().findViewById(R.id.refreshLayout);
      if (refreshView != null) {
         refreshView.finishRefresh(success);
      }

   }

   public static final class Companion {
      public Companion() {
      }

      @NotNull
      public final MessageCommentListFragment createInstance(@Nullable String listType) {
         MessageCommentListFragment fragment = new MessageCommentListFragment();
         Bundle bundle = new Bundle();
         bundle.putString("list_message_type", listType);
         fragment.setArguments(bundle);
         return fragment;
      }
   }
}
