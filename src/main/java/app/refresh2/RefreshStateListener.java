/*
 * Gathers the callbacks of a pull-to-refresh layout into one interface: refresh and load-more
 * events, layout state changes, and matching header and footer events for releasing, moving, moved
 * and finish. An implementer must supply all of them, even the ones it ignores.
 */
package app.refresh2;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;

/*
 * 刷新状态侦听器
 *
 */
public interface RefreshStateListener extends RefreshLoadMoreListener, StateChangeListener {

    // Header 释放事件
    void onHeaderReleasing(RefreshHeader headerView, int height, int maxDragHeight);

    // Header 拖动事件
    void onHeaderMoving(RefreshHeader headerView, int percent, int maxDragHeight);

    void onHeaderMoved(RefreshHeader headerView, boolean isDragging, float pullUpPercent, int offset, int headerHeight, int extendHeight);

    void onHeaderFinish(RefreshHeader headerView, boolean isSuccess);


    // Footer 释放事件
    void onFooterReleasing(RefreshFooter footerView, int height, int maxDragHeight);
    // Footer 拖动事件
    void onFooterMoving(RefreshFooter footerView, int percent, int maxDragHeight);

    /**
     * Mirrors onHeaderMoved, with the footer view and footer height in place of the header's.
     */
    void onFooterMoved(RefreshFooter footerView, boolean isDragging, float pullUpPercent, int offset, int footerHeight, int extendHeight);

    void onFooterFinish(RefreshFooter footerView, boolean isSuccess);
}
