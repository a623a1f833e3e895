/*
 * Shows a web page whose title bar is hidden only when the requested orientation is landscape. The
 * page can come from a local server started through ThreeDResourceManager. As in the ship variant,
 * a true useLocalServer delays the load by 3500 ms in onCreate, and loadFirstUrl then skips the
 * base load. Offline, an error view with a retry that calls loadFirstUrl is shown.
 */
package com.qihoo.wargame.jalteria;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.qihoo.wargame.simplewebview.SimpleBaseWebView;

import jalteria.localweb.ThreeDResourceManager;
import app.route.AppUtils;
import app.route.Logger;
import app.view.ThrottledClickListener;

public class ThreeDShowWebView extends SimpleBaseWebView {

    /**
     * Set in onCreate before super.onCreate, so loadFirstUrl can tell whether the delayed runnable
     * owns the page load.
     */
    public boolean useLocalServer = false;

    @Override
    public void loadFirstUrl() {
        int orientation = getRequestedOrientation();
        // Only SCREEN_ORIENTATION_LANDSCAPE counts, so sensor or reverse landscape values leave
        // the title bar visible.
        boolean isLandscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            getTitleHelper().hideTitleBar();
        }

        Logger.logDebug("fw_js", "隐藏titlebar");
        if (!AppUtils.isNetworkAvailable()) {
            // The retry re-enters loadFirstUrl, which checks the network again before loading.
            showNetworkError(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    Logger.logDebug("fw_js", "loadUrl: 3d战舰点击重新加载按钮 ---------");
                   loadFirstUrl();
                }
            });
            return;
        }
        // In local-server mode the delayed runnable loads the url instead.
        if (!useLocalServer) {
            super.loadFirstUrl();
        }

    }

    @Override
    public void showNetworkError(View.OnClickListener listener) {
        super.showNetworkError(listener);
        int orientation = getRequestedOrientation();
        boolean isLandscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // The bar is shown again only in landscape, the only case in which loadFirstUrl hid it.
        if (isLandscape) {
            getTitleHelper().showTitleBar();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        useLocalServer = ThreeDResourceManager.getInstance().startServerIfStopped(this);
        super.onCreate(savedInstanceState);
        updateRightButtons("0","0","0");
        String titleStr = getIntent().getStringExtra("title");
        getTitleHelper().setTitle(titleStr);
        if (!isFinishing() && !isDestroyed()) {
            if (useLocalServer) {
                // load later so the local server has time to start
                AppUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may close within the 3.5 s wait, so the load is dropped if it
                        // is gone or finishing.
                        if (getContext() == null || getContext().isFinishing()) {
                            return;
                        }
                        loadUrl(url);
                    }
                }, 3500);
            }
        }


    }



    /**
     * Back finishes the screen directly rather than deferring to the base class.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
