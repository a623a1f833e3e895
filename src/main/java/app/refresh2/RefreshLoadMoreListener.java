package app.refresh2;

/*
 * 刷新和加载更多的事件侦听器
 *
 */
public interface RefreshLoadMoreListener extends RefreshListener, LoadMoreListener {}
