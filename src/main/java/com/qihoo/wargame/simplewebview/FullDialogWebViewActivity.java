/*
 * Shows a web page as a transparent full-screen dialog: no window layout changes and no loading
 * indicator, and the screen closes itself when the network fails or no URL is given.
 */
package com.qihoo.wargame.simplewebview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.tabs.ViewExtensionsKt;

import org.jetbrains.annotations.Nullable;

/**
 * 全屏dialog
 */
public final class FullDialogWebViewActivity extends SimpleBaseWebView {


    @Override
    public void setupWindowLayout() {

    }

    @Override
    public void readIntentExtras() {
        super.readIntentExtras();
        // The title is reset right after the extras are read.
        getTitleHelper().resetTitle();
    }

    @Override
    public boolean handleBackPress() {

        // Back only makes the web view visible and reports the press as handled, so it does not
        // close the screen.
        if (webView != null) {
            ViewExtensionsKt.setVisible(webView);
        }

        return true;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //背景透明
        webView.setBackgroundColor(0);
    }

    @Override
    public void showNetworkError(@Nullable View.OnClickListener listener) {
        //直接关闭页面
        finish();
    }

    @Override
    public void showLoadingState(@Nullable String text) {
        //无进度条
    }

    @Override
    public void loadFirstUrl() {
        // The title is reset before anything else, even if the screen then closes for lack of a
        // URL.
        getTitleHelper().resetTitle();
        //为空则关闭页面
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
