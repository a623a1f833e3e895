package base;

import app.ui2.AdapterProvider;

/**
 * 刷新与加载更多的UI Api
 */
public interface PagingView<T> extends AdapterProvider<T> {
    /**
     * 加载更多的回调
     *
     * @param isSuccess 是否成功
     * @param noMore    是否没有更多数据
     */
    void onLoadMoreCompleted(boolean isSuccess, boolean noMore);

    /**
     * 刷新的回调
     *
     * @param isSuccess 是否成功
     */
    void onRefreshCompleted(boolean isSuccess);
}
