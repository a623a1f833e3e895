package app.refresh2;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/*
 * 刷新事件侦听器
 *
 */
public interface RefreshListener {
    /**
     * 刷新事件
     * @param refreshLayout RefreshLayout
     */
    void onRefresh(RefreshLayout refreshLayout);
}
