/*
 * A WebView with JavaScript and DOM storage turned on, media playback allowed without a user
 * gesture, and a bridge object exposed to page script as "wargame". Page script calls
 * wargame.callClientFunction with a JSON string. When that string's "biz" field equals
 * "finishWebDialog", a FinishWebDialogEvent is posted on the default EventBus for subscribers
 * elsewhere to handle. Every constructor ends in the three-argument one, which runs setupWebView.
 */
package com.qihoo.wargame.speech.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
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

public final class EmptyWebView extends WebView {

    @NotNull
    public final Context context;

    @NotNull
    public Map<Integer, View> views;

    public final class JsInterface {
        public JsInterface() {
        }

        @JavascriptInterface
        @Nullable
        public final String callClientFunction(@NotNull String jsonParam) throws JSONException {
            Logger.logDebug("fw_js", "callClientFunction:" + jsonParam);
            if (!TextUtils.isEmpty(jsonParam)) {
                String biz = JsonSafeUtil.optString(new JSONObject(jsonParam), "biz");
                if (!TextUtils.isEmpty(biz) && Intrinsics.areEqual(biz, "finishWebDialog")) {
                    FinishWebDialogEvent event = FinishWebDialogEvent.factory.create();
                    EventBus.getDefault().post(event);
                }
            }
            return "success";
        }
    }

    public EmptyWebView(@NotNull Context context) {
        // Mask 6 sets both low flag bits, so the synthetic constructor replaces attrs with null
        // and defStyle with 0.
        this(context, null, 0, 6, null);
    }

    public EmptyWebView(@NotNull Context context, @Nullable AttributeSet attrs) {
        // Mask 4 keeps the given attrs and sets only defStyle to 0.
        this(context, attrs, 0, 4, null);
    }

    public EmptyWebView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.views = new LinkedHashMap();
        this.context = context;
        setupWebView();
    }

    public EmptyWebView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of mask replaces attrs with null and bit 4 replaces defStyle with 0. Mask 6 drops
        // both; mask 4 drops only defStyle.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public final void setupWebView() {
        // With a plain WebViewClient, page navigations load inside this view instead of being
        // handed to an external browser app.
        setWebViewClient(new WebViewClient());
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        // A registered JavaScript interface becomes visible to script only from the next page load
        // on. It is therefore set up here, at construction, before any page is loaded.
        addJavascriptInterface(new JsInterface(), "wargame");
        StringBuilder sb = new StringBuilder();
        sb.append("userAgentString=");
        // The user-agent string is fetched only so that it can be written to the debug log.
        String strUa = getSettings().getUserAgentString();
        sb.append(strUa);
        Logger.logDebug("1234", "initWebView: " + sb.toString());
    }
}
