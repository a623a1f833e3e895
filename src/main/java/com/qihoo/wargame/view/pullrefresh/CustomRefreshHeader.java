package com.qihoo.wargame.view.pullrefresh;

import android.content.Context;

import app.refresh.RefreshHeaderView;

/**
 * The header PullToRefreshView installs: RefreshHeaderView whose label can be replaced by a fixed
 * text (for example the time of the last refresh).
 */
public class CustomRefreshHeader extends RefreshHeaderView {

    public CustomRefreshHeader(Context context) {
        super(context);
    }

    /**
     * Shows refreshText instead of the state labels while refreshing goes on as usual.
     */
    public void setRefreshWithTimeRefresh(String refreshText) {
        state = stateNormal;
        text = refreshText;
    }
}
