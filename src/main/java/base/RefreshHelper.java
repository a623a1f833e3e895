package base;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RefreshHelper {
    @NotNull
    public static final RefreshHelper instance = new RefreshHelper();

    public static final void setRefreshEnabled(SmartRefreshLayout refreshLayout, boolean isReset) {
        refreshLayout.setNoMoreData(isReset);
    }

    public final void updateRefreshState(@Nullable SmartRefreshLayout layout, boolean hasNextPage,
                                         boolean isInitialLoad) {
        // In this branch isInitialLoad is always false, so every call below passes false. A null
        // layout skips all of them.
        if (!isInitialLoad) {
            if (layout != null) {
                layout.setNoMoreData(isInitialLoad);
            }

            if (layout != null) {
                // The same call made just above is repeated 277 ms later through the layout's
                // message queue.
                layout.postDelayed(() -> setRefreshEnabled(layout, isInitialLoad), 277L);
            }

            if (layout != null) {
                layout.finishLoadMore(1, hasNextPage, isInitialLoad);
            }
        } else if (layout != null) {
            // Callers pass a load's success and its noMore flag here, so this is a load with no
            // next page: the load-more ends and the footer shows that there is no more data.
            layout.finishLoadMoreWithNoMoreData();
        }
    }
}
