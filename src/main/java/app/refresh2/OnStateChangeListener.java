/*
 * Callback receiving whether refresh and load-more are currently available, both at once.
 */
package app.refresh2;

/*
 * 刷新与加载更多可用状态变化回调
 *
 */
public interface OnStateChangeListener {

    void onStatusChanged(boolean isCanRefresh, boolean isCanLoadMore);
}
