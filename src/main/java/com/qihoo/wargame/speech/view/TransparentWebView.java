/*
 * A WebView with a fully transparent background that exposes the same "wargame" script bridge as
 * EmptyWebView. It turns on JavaScript and DOM storage, turns off access to files and content
 * providers, skips the cache, and renders in software. A finishWebDialog call from page script
 * posts a FinishWebDialogEvent on the default EventBus. loadBlankPage swaps the current page for
 * an empty document.
 */
package com.qihoo.wargame.speech.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.route.JsonSafeUtil;
import app.route.Logger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import vf.FinishWebDialogEvent;

public final class TransparentWebView extends WebView {
    @NotNull
    public Map<Integer, View> views;

    public TransparentWebView(@NotNull Context context) {
        // Mask 6 makes the synthetic constructor pass a null attrs and a defStyle of 0.
        this(context, null, 0, 6, null);
    }

    public TransparentWebView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.views = new LinkedHashMap();
        configureWebView();
    }

    public TransparentWebView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask bit 2 replaces attrs with null, and mask bit 4 replaces defStyle with 0.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
    }

    public TransparentWebView(@NotNull Context context, @Nullable AttributeSet attrs) {
        // Mask 4 keeps the given attrs and sets only defStyle to 0.
        this(context, attrs, 0, 4, null);
    }

    public final void configureWebView() {
        // A colour value of 0 is fully transparent. The next line also sets the alpha of the
        // resulting background drawable to 0.
        setBackgroundColor(0);
        getBackground().setAlpha(0);
        // 1 is View.LAYER_TYPE_SOFTWARE, so the view is drawn in a software layer.
        setLayerType(1, null);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        //设置是否允许 WebView 访问文件系统
        getSettings().setAllowFileAccess(false);
        //设置是否允许 WebView 访问内容提供者 (ContentProvider)
        getSettings().setAllowContentAccess(false);
        getSettings().setDomStorageEnabled(true);
        // 2 is WebSettings.LOAD_NO_CACHE, so every load goes to the network instead of the HTTP
        // cache.
        getSettings().setCacheMode(2);
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new JsInterface(), "wargame");
    }

    public final void loadBlankPage() {
        // Loading about:blank replaces whatever page is showing with an empty document.
        loadUrl("about:blank");
    }

    public final class JsInterface {
        public JsInterface() {
        }

        @JavascriptInterface
        @Nullable
        public final String callClientFunction(@NotNull String jsonParam) throws JSONException {
            Logger.logDebug("fw_js", "callClientFunction:" + jsonParam);
            if (!TextUtils.isEmpty(jsonParam)) {
                JSONObject params = new JSONObject(jsonParam);
                String biz = JsonSafeUtil.optString(params, "biz");
                if (!TextUtils.isEmpty(biz) && Intrinsics.areEqual(biz, "finishWebDialog")) {
                    FinishWebDialogEvent event = FinishWebDialogEvent.factory.create();
                    EventBus.getDefault().post(event);
                }
            }
            return "success";
        }
    }
}
