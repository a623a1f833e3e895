package app.refresh2;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/*
 * 加载更多事件侦听器
 *
 */
public interface LoadMoreListener {
    /**
     * 加载更多事件
     * @param refreshLayout RefreshLayout
     */
    void onLoadMore(RefreshLayout refreshLayout);
}
