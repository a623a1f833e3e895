/*
 * Drives page-numbered loading for a view that exposes an adapter. refresh requests the first page
 * and loadMore requests currentPage, both through the subclass's requestData, and the subclass
 * reports back through onDataLoaded. The loading flag blocks overlapping requests and is cleared
 * only in onDataLoaded. loadType records whether the pending request was a refresh (1) or a
 * load-more (2), so the matching completion callback reaches the view. currentPage advances only
 * after a successful load, and forceReload is set by forceRefresh, cleared by reload and read by
 * isAdapterEmpty.
 */
package base;

import android.os.Handler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import controller.BaseController;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 处理分页的Presenter
 */
public abstract class PagingPresenter<T, UI extends PagingView<T>> extends BaseController<UI> {

    @NotNull
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Pages are numbered from 1 with 20 rows each; subclasses can override getPageSize.
     */
    public final int firstPage = 1;
    public final int pageSize = 20;
    /**
     * The page the next loadMore will request.
     */
    public int currentPage = firstPage;
    public boolean noMore;

    public int loadType;
    public boolean loading;
    public boolean forceReload;

    /**
     * 判断列表总数是否不超过适配器中已有的数据量
     *
     * @param hasMore  为false时直接返回false
     * @param listSize 列表总数量
     */
    public final boolean checkHasMore(boolean hasMore, @Nullable Integer listSize) {
        // A null total counts as 0, so with hasMore true it returns true. Total 45 with 40 shown
        // gives false; 40 with 40 gives true.
        if (!hasMore) return false;
        int totalCount = listSize != null ? listSize.intValue() : 0;
        UI view = getView();
        BaseListAdapter<?> adapter = view != null ? view.getAdapter() : null;
        int itemCount = adapter != null ? adapter.getItemCount() : 0;
        return totalCount <= itemCount;
    }

    /**
     * 强制重新用赋值的方式拉新数据
     */
    public final void forceRefresh() {
        forceReload = true;
        refresh();
    }

    /**
     * 获取第一页页码
     *
     * @return 第一页页码
     */
    public final int getFirstPage() {
        return firstPage;
    }

    public final boolean isFirstPage(int page) {
        return page == firstPage;
    }

    /**
     * 返回当前页需要获取的数据量
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * 判断是否要请求新数据 - 更新适配器列表
     *
     * @param currentPage 当前页码
     * @return true - 需要更新 false - 不需要
     */
    public final boolean isAdapterEmpty(int currentPage) {
        UI view = getView();
        // True only for the first page, without forceReload, when the adapter is missing or holds
        // no items.
        return firstPage == currentPage && !forceReload && (view != null && view.getAdapter() != null ? view.getAdapter().getItemCount() : 0) == 0;
    }

    public final void loadMore() {
        if (getView() == null) return;
        // Only a request in flight blocks this; noMore is not checked here.
        if (loading) return;
        loading = true;
        loadType = 2;
        requestData(currentPage, getPageSize());
    }

    public final void onDataLoaded(int pageNum, boolean isSuccess, boolean noMore, boolean refresh) {
        this.noMore = noMore;
        // Cleared before the detach check so a detached presenter is not left locked.
        loading = false;
        if (isDetached()) {
            return;
        }
        // A success on page 3 sets currentPage to 4; a failure keeps 3 so the next loadMore
        // retries it.
        if (isSuccess) {
            currentPage = pageNum + 1;
        } else {
            currentPage = pageNum;
        }
        // A first-page result fires both callbacks whatever loadType was, resetting the refresh
        // indicator and the footer state.
        if (pageNum == firstPage) {
            if (getView() != null) {
                getView().onRefreshCompleted(isSuccess);
            }
            if (getView() != null) {
                getView().onLoadMoreCompleted(isSuccess, noMore);
            }
        } else if (loadType == 1) {
            if (getView() != null) {
                getView().onRefreshCompleted(isSuccess);
            }
        } else if (loadType == 2) {
            if (getView() != null) {
                getView().onLoadMoreCompleted(isSuccess, noMore);
            }
        }
    }

    /**
     * 刷新
     */
    public final void refresh() {
        // While a request is pending, no new request is made; the refresh indicator is ended as
        // successful after 400 ms if a handler exists.
        if (loading) {
            Handler handler = this.handler;
            if (handler != null) {
                handler.postDelayed(() -> {
                    if (getView() != null) getView().onRefreshCompleted(true);

                }, 400);
            }
            return;
        }
        loading = true;
        loadType = 1;
        requestData(firstPage, getPageSize());
    }

    /**
     * 重新刷新
     */
    public final void reload() {
        forceReload = false;
        refresh();
    }

    /**
     * 请求列表数据
     *
     * @param currentPage 当前页码
     * @param pageSize    页面总数量
     */
    public abstract void requestData(int currentPage, int pageSize);
}
