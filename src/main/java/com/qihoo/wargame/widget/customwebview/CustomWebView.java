package com.qihoo.wargame.widget.customwebview;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo.wargame.simplewebview.safewebview.SafeWebView;

/**
 * The WebView that the app's web pages are shown in (layout tag
 * com.qihoo.wargame.widget.customwebview.CustomWebView).
 */
public class CustomWebView extends SafeWebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
