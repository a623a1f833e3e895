/*
 * Shows a web page with the title bar hidden and, once loading succeeds, content drawn under a
 * transparent status bar. The page can come from a local server. onCreate asks
 * ThreeDResourceManager to start that server and keeps the answer in useLocalServer. When the
 * answer is true, the page load is posted 3500 ms later and loadFirstUrl skips the base load;
 * otherwise loadFirstUrl hands loading to the base class. With no network, an error view is shown
 * that brings the title bar back, and its retry button calls loadFirstUrl again.
 */
package com.qihoo.wargame.jalteria;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.qihoo.wargame.simplewebview.SimpleBaseWebView;
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX;

import jalteria.localweb.ThreeDResourceManager;
import app.route.AppUtils;
import app.route.Logger;
import app.share.ActivityUtils;
import app.view.ThrottledClickListener;

public class ThreeDShipShowWebView extends SimpleBaseWebView {

    /**
     * Assigned before super.onCreate runs, so any loadFirstUrl call made during base creation
     * already sees whether the delayed local-server load will handle the page.
     */
    public boolean useLocalServer = false;

    @Override
    public boolean onLoadComplete() {
        // The title bar and status bar styling are changed only when the base class reports
        // success, but true is returned either way.
        if (super.onLoadComplete()) {
            Logger.logDebug("hideWebLoading", "hideWebLoading: 加载成功了----");
            getTitleHelper().hideTitleBar();
            // fitWindow(false) with a transparent colour lets the page draw beneath the status bar
            // instead of below it.
            UltimateBarX.statusBarOnly(this)
                    .fitWindow(false)
                    .color(Color.TRANSPARENT)
                    .light(true)
                    .apply();
        }

        return true;
    }


    @Override
    public void loadFirstUrl() {
        getRequestedOrientation();
        getTitleHelper().hideTitleBar();
        Logger.logDebug("fw_js", "隐藏titlebar");
        if (!AppUtils.isNetworkAvailable()) {
            // The retry goes back through loadFirstUrl, so connectivity is checked again and a
            // still-offline device just gets the error view again.
            showNetworkError(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    Logger.logDebug("fw_js", "loadUrl: 3d战舰点击重新加载按钮 ---------");
                    loadFirstUrl();
                }
            });
            return;
        }
        // In local-server mode the delayed runnable from onCreate loads the page, so the base load
        // is skipped here to avoid loading twice.
        if (!useLocalServer) {
            super.loadFirstUrl();
        }
    }

    @Override
    public void showNetworkError(View.OnClickListener listener) {
        super.showNetworkError(listener);
        getRequestedOrientation();
        // The title bar comes back on the error view, which hideTitleBar in loadFirstUrl had
        // removed.
        getTitleHelper().showTitleBar();
        if (getTitleHelper().getTitleBarView() != null) {
            adjustTopMargin(getTitleHelper().getTitleBarView());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        useLocalServer = ThreeDResourceManager.getInstance().startServerIfStopped(this);
        super.onCreate(savedInstanceState);
        updateRightButtons("0","0","0");
        String titleStr = getIntent().getStringExtra("title");
        getTitleHelper().setTitle(titleStr);

        // Nothing is scheduled if the screen is already closing after base creation.
        if (!isFinishing() && !isDestroyed()) {
            if (useLocalServer) {
                // load later so the local server has time to start
                AppUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the screen may be closed during the 3.5 s delay;
                        // url is the base class's field, read when the runnable runs.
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
     * Has an effect only on tablets, where it sets the view's top margin to the status bar height.
     * It requires the view's layout params to be RelativeLayout.LayoutParams, or the cast throws.
     */
    public final void adjustTopMargin(View view){
        if(ActivityUtils.isTablet()){
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)view.getLayoutParams();
            params.topMargin = AppUtils.getStatusBarHeight(getContext());
            view.setLayoutParams(params);
        }
    }

    /**
     * Back closes the screen at once instead of going through the base implementation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
