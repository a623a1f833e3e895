/*
 * Shows a web page full screen in title mode 4, with no status-bar offset while loading. On a
 * network error it hides the title bar and pushes the root down by the status-bar height, so the
 * no-network view sits below the status bar. That view's retry runs the first load again, which
 * restores the title mode.
 */
package com.qihoo.wargame.simplewebview;

import android.view.View;
import android.widget.FrameLayout;

import com.qihoo.wg.wows.R;

import app.view.ThrottledClickListener;

import app.route.AppUtils;

/**
 * 全屏webview
 */
public class FullScreenSimpleWebView extends SimpleBaseWebView {

    @Override
    public boolean handleBackPress() {
        // Back clears progress and the margin, resets the title and consumes the press.
        hideProgress();
        applyTopMargin(false);
        getTitleHelper().resetTitle();
        return true;
    }

    @Override
    public void loadFirstUrl() {
        // Title mode 4 is restored before the shared first-load logic runs, so a retry after an
        // error brings the title back.
        getTitleHelper().resetTitle();
        getTitleHelper().setTitleMode(4);
        super.loadFirstUrl();
    }

    @Override
    public void readIntentExtras() {
        super.readIntentExtras();
        getTitleHelper().resetTitle();
        getTitleHelper().setTitleMode(4);
    }

    @Override
    public void showLoadingState(String text) {
        // The margin is cleared so the loading view starts at the top, and any text passed in is
        // replaced with "".
        applyTopMargin(false);
        super.showLoadingState("");
    }

    @Override
    public void setupWindowLayout() {

    }

    @Override
    public void showNetworkError(View.OnClickListener listener) {
        hideProgress();
        applyTopMargin(true);
        getTitleHelper().hideTitleBar();
        showNoNetView(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Retry goes through loadFirstUrl, so the title is reset and set to mode 4 before
                // reloading.
                loadFirstUrl();
            }
        });
    }

    /**
     * The root's layout params must be FrameLayout.LayoutParams for the cast to succeed. true sets
     * a top margin equal to the status-bar height; false sets it to 0.
     */
    public final void applyTopMargin(boolean showing) {
        View root = findViewById(R.id.base_root);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) root.getLayoutParams();
        if (showing) {
            layoutParams.topMargin = AppUtils.getStatusBarHeight(getContext());
        } else {
            layoutParams.topMargin = 0;
        }
        root.setLayoutParams(layoutParams);
    }
}
