/*
 * Gives an empty body to every RefreshStateListener callback, covering refresh, load more, state
 * changes and header and footer movement. A subclass therefore overrides only the events it cares
 * about and ignores the rest.
 */
package ui.refresh;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import app.refresh2.RefreshStateListener;

public class SimpleRefreshListener implements RefreshStateListener {
    /**
     * Because this does nothing, a subclass that needs refresh work must override it.
     */
    @Override
    public void onRefresh(RefreshLayout layout) {}

    @Override
    public void onLoadMore(RefreshLayout layout) {}

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {}

    /**
     * Header and footer callbacks come in matching pairs, so overriding only the header side
     * leaves footer events ignored.
     */
    @Override
    public void onHeaderMoved(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) { }

    @Override
    public void onHeaderFinish(RefreshHeader header, boolean success) {}

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean success) {}

    @Override
    public void onFooterMoved(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) { }

    @Override
    public void onHeaderMoving(RefreshHeader header, int delta, int scrollSum) {  }

    @Override
    public void onHeaderReleasing(RefreshHeader header, int delta, int scrollSum) { }

    @Override
    public void onFooterMoving(RefreshFooter footer, int delta, int scrollSum) { }

    @Override
    public void onFooterReleasing(RefreshFooter footer, int delta, int scrollSum) {}
}
