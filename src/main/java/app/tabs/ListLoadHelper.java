/*
 * Turns one list load result into UI changes for a fragment or an activity host. It stops the
 * pull-to-refresh animation, then shows an empty or no-network page with a retry action, toasts a
 * network error, or replaces or appends adapter items, depending on success and whether the load
 * was a refresh. It then fills in the no-more-items flag if the result lacks one, updates the
 * refresh state through RefreshHelper, and hands the result to the consumer last. The retry
 * methods back the page lambdas and call refreshData on the loader.
 */
package app.tabs;

import android.view.View;

import base.BaseListAdapter;
import base.ListUiState;
import base.RefreshHelper;

import kotlin.jvm.internal.Intrinsics;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView;
import com.qihoo.wg.wows.R;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import paging.PagingLoader;

import app.ui.BaseActivity;

import app.route.AppUtils;

import app.widget.ToastUtils;

public final class ListLoadHelper {
    
    public static final <T> void loadListData(BaseFragment fragment, ListUiState<T> data, BaseListAdapter<T> baseListAdapter, PullToRefreshView swipeRefreshLayout, final PagingLoader listViewModel, Function1<? super ListUiState<T>, Unit> consumer) {
        Boolean valueOf;
        // Any earlier empty page is cleared first, and the empty branch below shows it again if
        // the first page is still empty.
        fragment.hideEmptyView();
        swipeRefreshLayout.finishRefresh(data.isSuccess());
        if (data.isSuccess()) {
            // First-page emptiness is tested before refresh, so an empty first load shows the
            // placeholder and leaves the adapter untouched.
            if (data.isFirstEmpty()) {
                String errMessage = data.getErrMessage();
                // A null error text becomes an empty string before it reaches showEmptyView.
                if (errMessage == null) {
                    errMessage = "";
                }
                fragment.showEmptyView(errMessage, view -> retryFragmentEmpty(fragment, listViewModel, view));
            } else if (data.isRefresh()) {
                // A null adapter is skipped silently, and only the page and refresh state change.
                if (baseListAdapter != null) {
                    baseListAdapter.replaceItems(data.getListData());
                }
            } else if (baseListAdapter != null) {
                baseListAdapter.appendItems(data.getListData());
            }
        } else if (data.isFirstError()) {
            fragment.showNoNetView(view -> retryFragmentNoNet(fragment, listViewModel, view));
        } else {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
        }
        // The loader is asked only when the result carries no flag, and its answer is stored on
        // data so the consumer sees it too.
        if (data.getNoMore() == null) {
            data.setNoMore(listViewModel.hasNoMoreItems(data.isSuccess(), data.getTotalCount(), baseListAdapter));
        }
        // If the flag is still null, this fragment variant treats it as false, meaning more items
        // may come.
        if (data.getNoMore() != null) {
            Boolean noMore = data.getNoMore();
            valueOf = noMore;
        } else {
            valueOf = false;
        }
        RefreshHelper.instance.updateRefreshState(swipeRefreshLayout, data.isSuccess(), valueOf.booleanValue());
        // Called after the adapter update, so the consumer sees the list in its new state.
        consumer.invoke(data);
    }

    // Default-argument bridge: bit 16 in the mask means no consumer was passed.
    public static void loadListDataWithDefaults(BaseFragment baseFragment, ListUiState listUiState, BaseListAdapter baseListAdapter, PullToRefreshView pullToRefreshView, PagingLoader pagingLoader, Function1 consumer, int mask, Object marker) {
        // For example, mask 16 uses NoOpDataConsumerDefault, while mask 0 passes the given
        // consumer through unchanged; marker is ignored.
        ListLoadHelper.loadListData(baseFragment, listUiState, baseListAdapter, pullToRefreshView, pagingLoader, (mask & 16) != 0 ? NoOpDataConsumerDefault.INSTANCE : consumer);
    }

    public static final <T> void loadListDataForHost(BaseActivity activity, ListUiState<T> data, BaseListAdapter<T> baseListAdapter, PullToRefreshView swipeRefreshLayout, final PagingLoader listViewModel, Function1<? super ListUiState<T>, Unit> consumer) {
        Boolean valueOf;
        activity.hideEmptyView();
        swipeRefreshLayout.finishRefresh(data.isSuccess());
        if (data.isSuccess()) {
            if (data.isFirstEmpty()) {
                // The host variant always shows an empty message, ignores errMessage, and its
                // retry goes straight to refreshData.
                activity.showEmptyView("", view -> retryLoad(listViewModel, view));
            } else if (data.isRefresh()) {
                if (baseListAdapter != null) {
                    baseListAdapter.replaceItems(data.getListData());
                }
            } else if (baseListAdapter != null) {
                baseListAdapter.appendItems(data.getListData());
            }
        } else if (data.isFirstError()) {
            activity.showNoNetView(view -> retryHostLoad(activity, listViewModel, view));
        } else {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
        }
        if (data.getNoMore() == null) {
            data.setNoMore(listViewModel.hasNoMoreItems(data.isSuccess(), data.getTotalCount(), baseListAdapter));
        }
        if (data.getNoMore() != null) {
            Boolean noMore = data.getNoMore();
            valueOf = noMore;
        } else {
            // Unlike the fragment variant, a still-null flag counts as true here, so the host
            // treats the list as finished.
            valueOf = true;
        }
        RefreshHelper.instance.updateRefreshState(swipeRefreshLayout, data.isSuccess(), valueOf.booleanValue());
        consumer.invoke(data);
    }

    // Default-argument bridge: bit 16 in the mask means no consumer was passed.
    public static void loadListDataForHostWithDefaults(BaseActivity baseActivity, ListUiState listUiState, BaseListAdapter baseListAdapter, PullToRefreshView pullToRefreshView, PagingLoader pagingLoader, Function1 consumer, int mask, Object marker) {
        // The host variant falls back to NoOpDataConsumer, not the Default singleton the fragment
        // variant uses.
        ListLoadHelper.loadListDataForHost(baseActivity, listUiState, baseListAdapter, pullToRefreshView, pagingLoader, (mask & 16) != 0 ? NoOpDataConsumer.INSTANCE : consumer);
    }

    public static final void retryHostLoad(BaseActivity activity, PagingLoader listViewModel, View it) {
        Intrinsics.checkNotNullParameter(activity, "$this_loadListData");
        Intrinsics.checkNotNullParameter(listViewModel, "$listViewModel");
        // When offline, the no-network page stays up and only a toast appears, so the user can tap
        // retry again.
        if (AppUtils.isNetworkAvailable()) {
            activity.hideNoNetView();
            // The progress indicator is shown before refreshData so it is visible while the reload
            // runs.
            activity.showProgress("");
            listViewModel.refreshData();
        } else {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
        }
    }

    /**
     * Empty-page retry does not check the network; it shows progress and reloads right away.
     */
    public static final void retryFragmentEmpty(BaseFragment fragment, PagingLoader listViewModel, View it) {
        Intrinsics.checkNotNullParameter(fragment, "$this_loadListData");
        Intrinsics.checkNotNullParameter(listViewModel, "$listViewModel");
        fragment.showProgress("");
        listViewModel.refreshData();
    }

    public static final void retryFragmentNoNet(BaseFragment fragment, PagingLoader listViewModel, View it) {
        Intrinsics.checkNotNullParameter(fragment, "$this_loadListData");
        Intrinsics.checkNotNullParameter(listViewModel, "$listViewModel");
        if (AppUtils.isNetworkAvailable()) {
            fragment.hideNoNetView();
            // Shows a loading text, where the host retry passes an empty string.
            fragment.showProgress("正在加载中");
            listViewModel.refreshData();
        } else {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
        }
    }

    /**
     * Retry without any UI change; the clicked view is ignored.
     */
    public static final void retryLoad(PagingLoader listViewModel, View it) {
        Intrinsics.checkNotNullParameter(listViewModel, "$listViewModel");
        listViewModel.refreshData();
    }
}
