/*
 * Shows one list of community messages in a RecyclerView inside a pull-to-refresh layout; which
 * list is shown comes from the list-type string in the fragment's arguments. newInstance stores
 * that string. onViewCreated reads it back and quits early when it is empty. Otherwise it wires
 * the adapter, layout manager and divider, starts the first search on the
 * CommunityMessageViewModel, and maps pull-down and pull-up to the view model's refresh and
 * loadMore. Each state that messageList emits goes to ListLoadHelper together with the adapter,
 * the refresh view and the view model.
 */
package com.qihoo.wargame.uimodule.main.community.message;

import com.qihoo.wg.wows.R;
import app.livedata.VersionedLiveData;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.community.message.CommunityMessageAdapter;
import app.community.message.CommunityMessageViewModel;
import app.tabs.ListLoadHelper;
import app.widget.DividerDecoration;

import base.ListUiState;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityMessageList;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import kotlin.Lazy;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CommunityMessageCommentListFragment extends BaseFragment {
    
    @NotNull
    public static final String LIST_MESSAGE_TYPE = "list_message_type";
    
    @NotNull
    public static final String LIST_MESSAGE_TYPE_ZAN = "list_message_type_zan";
    
    @NotNull
    public static final String LIST_TYPE_MESSAGE_PUBLISH = "list_type_message_publish";
    
    @NotNull
    public static final String LIST_TYPE_MESSAGE_REPLY = "list_type_message_reply";
    
    @Nullable
    private String mListType = "";
    
    @Nullable
    private CommunityMessageAdapter mAdapterComment;
    
    @NotNull
    private final Lazy viewModel$delegate;
    
    @NotNull
    public static final Companion Companion = new Companion(null);
    
    public CommunityMessageCommentListFragment() {
        super();
        Function0 ownerProducer = (Function0)(new FragmentProvider(this));
        // Passing the fragment itself as owner gives each page instance its own view model. The
        // null factory makes the lazy holder use the fragment's default factory. Nothing is built
        // until getViewModel first reads the value.
        viewModel$delegate = FragmentViewModelLazyKt.createViewModelLazy((Fragment)this, Reflection.getOrCreateKotlinClass(CommunityMessageViewModel.class), (Function0)(new OwnerStoreProvider(ownerProducer)), null);
    }
    
    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState, @Nullable View view) {
        boolean isEmpty = false;
        FragmentActivity mActivity = this.getActivity();
        BaseBundle arguments = this.getArguments();
        String mListType;
        if (arguments != null) {
            // Bundle.getString with a default returns that empty default both when the key is
            // absent and when it maps to null, so newInstance(null) arrives here as an empty type.
            mListType = arguments.getString("list_message_type", "");
        } else {
            mListType = null;
        }
        
        this.mListType = mListType;
        // Null (no arguments at all) and empty both count as having no type.
        if (mListType != null && mListType.length() != 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }
        
        // Nothing to show without a list type.
        if (isEmpty) {
            // Returning here leaves the page with no adapter, no listeners and no observer, so it
            // stays blank and never loads.
            return;
        }
        
        CommunityMessageAdapter adapter;
        if (mActivity != null) {
            Context context = (Context)mActivity;
            adapter = new CommunityMessageAdapter(context);
        } else {
            adapter = null;
        }
        
        this.mAdapterComment = adapter;
        // getView is the root built from getContentLayout. Each of the three steps below looks up
        // the RecyclerView again and is skipped if the view is absent.
        RecyclerView recyclerView = (RecyclerView)this.getView().findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setAdapter((RecyclerView.Adapter)this.mAdapterComment);
        }
        
        recyclerView = (RecyclerView)this.getView().findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager((Context)mActivity)));
        }
        
        recyclerView = (RecyclerView)this.getView().findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.addItemDecoration((RecyclerView.ItemDecoration)(new DividerDecoration(this.getResources().getDrawable(com.qihoo.wg.wows.R.drawable.message_list_divide_bg))));
        }
        
        CommunityMessageAdapter currentAdapter = this.mAdapterComment;
        if (currentAdapter != null) {
            // The adapter is given the same list type that drives the search below.
            currentAdapter.setListType(mListType);
        }
        
        // Shown before the first search starts.
        this.showProgress("");
        // This first load is the only call that passes the list type; refresh and loadMore below
        // take no arguments.
        this.getViewModel().searchMessages(mListType);
        PullToRefreshView refreshView = (PullToRefreshView)this.getView().findViewById(R.id.refreshLayout);
        if (refreshView != null) {
            // Pull-down maps to refresh and pull-up to loadMore; no gesture is wired if the layout
            // has no refreshLayout.
            refreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onRefresh(@NotNull RefreshLayout refreshLayout) {
                    Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
                    CommunityMessageCommentListFragment.this.getViewModel().refresh();
                }
                
                @Override
                public void onLoadMore(@NotNull RefreshLayout refreshLayout) {
                    Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
                    CommunityMessageCommentListFragment.this.getViewModel().loadMore();
                }
            });
        }
        
        VersionedLiveData messageList = this.getViewModel().getMessageList();
        LifecycleOwner viewLifecycleOwner = this.getViewLifecycleOwner();
        // Runs for each value that messageList delivers and passes it, with the adapter, refresh
        // view and view model, to ListLoadHelper.
        final class ListStateHandler extends Lambda implements Function1 {
            ListStateHandler() {
                super(1);
            }
            
            public final void handleState(ListUiState<BeanCommunityMessageList.BeanMessage> listUiState) {
                CommunityMessageCommentListFragment fragment = CommunityMessageCommentListFragment.this;
                Intrinsics.checkNotNullExpressionValue(listUiState, "it");
                CommunityMessageAdapter adapter = CommunityMessageCommentListFragment.this.mAdapterComment;
                PullToRefreshView swipeRefresh = (PullToRefreshView)CommunityMessageCommentListFragment.this.getView().findViewById(R.id.refreshLayout);
                // Throws if the refresh layout is missing when a state arrives.
                Intrinsics.checkNotNullExpressionValue(swipeRefresh, "swipe_refresh");
                ListLoadHelper.loadListDataWithDefaults(fragment, listUiState, adapter, swipeRefresh, CommunityMessageCommentListFragment.this.getViewModel(), null, 16, null);
            }
            
            @Override
            public Object invoke(Object state) {
                // Casts the raw observed value and returns Unit to meet the Function1 contract.
                this.handleState((ListUiState)state);
                return Unit.INSTANCE;
            }
        }
        Function1 handler = new ListStateHandler();
        // Observing with the view's lifecycle owner, not the fragment itself, ties this observer
        // to the lifecycle of the current view.
        messageList.observe(viewLifecycleOwner, o -> invokeHandler(handler, o));
    }
    
    private final CommunityMessageViewModel getViewModel() {
        // The first call creates or fetches the view model through the lazy holder; later calls
        // return that same instance.
        return (CommunityMessageViewModel)this.viewModel$delegate.getValue();
    }
    
    private static final void invokeHandler(Function1 handler, Object value) {
        // Adapts the Function1 handler to the observer callback; a null handler throws.
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(value);
    }
    
    @Override
    public int getContentLayout() {
        // onViewCreated looks up recyclerView and refreshLayout in the view built from this
        // layout; if refreshLayout is absent, it throws once a state arrives.
        return com.qihoo.wg.wows.R.layout.common_recycle_refresh_layout;
    }
    
    public static final class Companion {
        
        public Companion() {
            super();
        }
        
        @NotNull
        public final CommunityMessageCommentListFragment newInstance(@Nullable String listType) {
            CommunityMessageCommentListFragment fragment = new CommunityMessageCommentListFragment();
            Bundle bundle = new Bundle();
            // A null listType is stored as it is but read back as empty, so that page shows
            // nothing.
            bundle.putString("list_message_type", listType);
            fragment.setArguments(bundle);
            return fragment;
        }
        
        /**
         * Reached from the initializer of the static Companion field; the marker argument is
         * ignored.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
