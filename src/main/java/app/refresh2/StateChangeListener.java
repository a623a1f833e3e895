/*
 * Callback for a refresh layout moving from one RefreshState to another, receiving the layout and
 * both states.
 */
package app.refresh2;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

/*
 * 状态改变侦听器
 *
 */
public interface StateChangeListener {

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
