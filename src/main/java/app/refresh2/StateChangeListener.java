package app.refresh2;

import refreshapi.RefreshLayout;
import refreshstate.RefreshState;

/*
 * 状态改变侦听器
 *
 */
public interface StateChangeListener {

    /**
     * Passes both the previous and the new state, so a listener can react to particular
     * transitions.
     */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
