package com.qihoo.wargame.simplewebview.safewebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that takes the system's own script interfaces away again on every page event, so a
 * page can only reach the interfaces the app adds itself.
 */
public class SafeWebView extends WebView {

    private static final String[] SYSTEM_INTERFACES = {
            "searchBoxJavaBridge_", "accessibility", "accessibilityTraversal"
    };

    public SafeWebView(Context context) {
        super(context);
        handlePageEvent(this);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handlePageEvent(this);
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handlePageEvent(this);
    }

    public void handlePageEvent(WebView webView) {
        for (String name : SYSTEM_INTERFACES) {
            webView.removeJavascriptInterface(name);
        }
    }
}
