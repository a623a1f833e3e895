package app.refresh2;

import refreshapi.FooterView;
import refreshapi.HeaderView;

/*
 * 刷新状态侦听器
 *
 */
public interface RefreshStateListener extends RefreshLoadMoreListener, StateChangeListener {

    // Header 释放事件
    void onHeaderReleasing(HeaderView headerView, int height, int maxDragHeight);

    // Header 拖动事件
    void onHeaderMoving(HeaderView headerView, int percent, int maxDragHeight);

    /**
     * The header and footer events take matching arguments, so one implementation can handle both
     * sides the same way.
     */
    void onHeaderMoved(HeaderView headerView, boolean isDragging, float pullUpPercent, int offset, int headerHeight, int extendHeight);

    void onHeaderFinish(HeaderView headerView, boolean isSuccess);


    // Footer 释放事件
    void onFooterReleasing(FooterView footerView, int height, int maxDragHeight);
    // Footer 拖动事件
    void onFooterMoving(FooterView footerView, int percent, int maxDragHeight);

    /**
     * Same arguments as onHeaderMoved, applied to the footer view.
     */
    void onFooterMoved(FooterView footerView, boolean isDragging, float pullUpPercent, int offset, int footerHeight, int extendHeight);

    void onFooterFinish(FooterView footerView, boolean isSuccess);
}
