/*
 * Base for view models that load a list page by page and post each outcome as a ListUiState.
 * refresh, refreshData and loadMore set isLoading and requestMode, then call the subclass's
 * loadData. The subclass must then call requestSuccess or postError, which go through
 * finishRequest to clear isLoading and move nextPage. isRefresh marks a refresh started by
 * refresh(), and isFirstPage uses it.
 */
package paging;

import android.os.Handler;
import android.os.Looper;

import app.livedata.StickyValueLiveData;
import base.BaseListAdapter;
import base.ListUiState;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * PagingLoader 用于分页加载列表数据
 */
public abstract class PagingLoader extends PagingViewModel {

    @NotNull
    public static final Companion Companion = new Companion(null);

    /**
     * 处理刷新的 Handler
     */
    public @NotNull
    Handler handler = new Handler(Looper.getMainLooper());

    public final int firstPage = 1;
    public final int pageSize = 20;

    // 下一页
    public int nextPage = 1;

    // 1: 刷新请求，2: 加载更多请求
    public int requestMode;
    /**
     * isLoading is set before loadData and cleared only in finishRequest, so until a result is
     * reported loadMore is ignored and refresh only schedules onRetry.
     */
    public boolean isLoading;
    public boolean isRefresh;

    /**
     * 请求指定页的数据
     */
    public abstract void loadData(int pageNum, int pageSize);

    public final void requestRefresh() {
        if (isLoading) {
            // Posts onRetry to the main looper after 400 ms; loadData is not called on this path.
            handler.postDelayed(PagingLoader::onRetry, 400);
        } else {
            isLoading = true;
            requestMode = 1;
            loadData(firstPage, getPageSize());
        }
    }

    /**
     * Example: with isRefresh false, page 1 gives true; after refresh() sets isRefresh, page 1
     * gives false.
     */
    public final boolean isFirstPage(int currentPage) {
        return firstPage == currentPage && !isRefresh;
    }

    public final <V> boolean isEmptyAndFirstPage(int currentPage, @Nullable List<? extends V> list) {
        boolean isFirstPage = isFirstPage(currentPage);
        return (list == null || list.isEmpty()) && isFirstPage;
    }

    /**
     * Null counts read as 0, and false isSuccess always gives false. Example: totalSize 45 with 45 adapter
     * items gives true, and with 40 items gives false.
     */
    public final <T> boolean hasNoMoreItems(boolean isSuccess, @Nullable Integer totalSize, @Nullable BaseListAdapter<T> mAdapter) {
        if (!isSuccess) {
            return false;
        }
        int total = 0;
        if (totalSize != null) {
            total = totalSize.intValue();
        }
        int loaded = 0;
        if (mAdapter != null) {
            loaded = mAdapter.getItemCount();
        }
        return total <= loaded;
    }

    public final void refresh() {
        this.isRefresh = true;
        requestRefresh();
    }

    public final void loadMore() {
        if (!isLoading) {
            isLoading = true;
            requestMode = 2;
            loadData(nextPage, getPageSize());
        }
    }

    public final void refreshData() {
        this.isRefresh = false;
        requestRefresh();
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * On success nextPage follows the loaded page, so page 3 gives 4; on failure it stays at the
     * failed page, so loadMore asks for that page again.
     */
    public final void finishRequest(int page, boolean isSuccess) {
        this.isLoading = false;
        if (isSuccess) {
            this.nextPage = page + 1;
        } else {
            this.nextPage = page;
        }
    }

    public final <T> void postError(int page, @Nullable Integer code, @Nullable String error, @NotNull StickyValueLiveData<ListUiState<T>> liveData) {
        // Keeps nextPage at this page before posting, so the next loadMore retries the same page.
        finishRequest(page, false);
        liveData.postValue(new ListUiState<T>(false, error, code, false, null, false, isFirstPage(page), null, new ArrayList<T>(), 184, null));
    }

    public final <T> void requestSuccess(int page, @Nullable Integer total, @Nullable ArrayList<T> dataList, @NotNull StickyValueLiveData<ListUiState<T>> liveData, @Nullable Boolean reachedEnd, @Nullable String successMessage, @Nullable Integer code) {
        // The empty branch runs only when total is exactly 0, the list is null or empty, and
        // isFirstPage holds, for example total 0 and an empty list on page 1 after refreshData; a
        // null total always counts as success.
        if (total == null || total.intValue() != 0 || !isEmptyAndFirstPage(page, dataList)) {
            finishRequest(page, true);
            liveData.postValue(new ListUiState<>(true, null, null, page == firstPage, reachedEnd, false, false, total, dataList, 70, null));
        } else {
            // An empty first page does not advance nextPage, so the next loadMore requests page 1
            // again.
            finishRequest(page, false);
            liveData.postValue(new ListUiState<>(true, successMessage, code, false, null, true, false, null, dataList, 216, null));
        }
    }

    // requestSuccess 的默认参数版本，mask 中的位表示使用默认值的参数
    public static void requestSuccess$default(PagingLoader loader, int page, Integer total, ArrayList dataList,
            StickyValueLiveData liveData, Boolean reachedEnd, String successMessage, Integer code, int mask, Object marker) {
        // A non-null marker is refused before any argument is read.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: requestSuccess");
        }
        // Mask bit 2 sends total 0, 0x10 a null reachedEnd, 0x20 an empty message and 0x40 a null
        // code; for example, mask 0x12 sends total 0 and reachedEnd null.
        loader.requestSuccess(page, (mask & 2) != 0 ? Integer.valueOf(0) : total, dataList, liveData,
                (mask & 0x10) != 0 ? null : reachedEnd, (mask & 0x20) != 0 ? "" : successMessage,
                (mask & 0x40) != 0 ? null : code);
    }

    public static final class Companion {
        public Companion() {

        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Empty body; it is the target that requestRefresh posts while a load is running.
     */
    public static final void onRetry() {
    }
}
