package ui.refresh;

import layout.FooterView;
import layout.HeaderView;
import layout.RefreshLayout;
import state.RefreshState;

import app.refresh2.RefreshStateListener;

/**
 * Implements every callback as a no-op. Subclasses override only the events they care about and
 * inherit empty handling for the rest, including header and footer movement, release and finish.
 */
public class SimpleRefreshListener implements RefreshStateListener {
    @Override
    public void onRefresh(RefreshLayout layout) {}

    @Override
    public void onLoadMore(RefreshLayout layout) {}

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {}

    @Override
    public void onHeaderMoved(HeaderView header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) { }

    @Override
    public void onHeaderFinish(HeaderView header, boolean success) {}

    @Override
    public void onFooterFinish(FooterView footer, boolean success) {}

    @Override
    public void onHeaderMoving(HeaderView header, int delta, int scrollSum) {  }

    @Override
    public void onHeaderReleasing(HeaderView header, int delta, int scrollSum) { }

    @Override
    public void onFooterMoving(FooterView footer, int delta, int scrollSum) { }

    @Override
    public void onFooterReleasing(FooterView footer, int delta, int scrollSum) {}
}
