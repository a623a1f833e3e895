/*
 * Hosts a slider captcha in a WebView and returns its result to the caller. onCreate inflates the
 * layout, initViews binds the WebView and buttons, and readIntentExtras stores the launch extras
 * and calls setupWebView. setupWebView registers a JavaScript bridge named "userGrowth", sets the
 * Q and T cookies and loads a bundled HTML page. When the page finishes loading, initCaptcha
 * injects the captcha configuration; a successful check reported through the bridge stores token
 * and vd in resultIntent, sets RESULT_OK and finishes. onDestroy sets RESULT_CANCELED if no
 * success was stored, expires the cookies and tears down the WebView.
 */
package com.qihoo360.accounts.ui.base.a;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.util.QHStatManager;

import app.host.ButtonAction;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.host.StringIds;
import app.ui.inflate.ResourceUtils;
import app.ui.inflate.ViewInflaterFactory;
import app.resource.StringResources;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaWebViewActivity extends Activity implements View.OnClickListener {
    public static final String TAG = CaptchaWebViewActivity.class.getSimpleName();
    public String title = "";
    public String qCookie = "";
    public String tCookie = "";
    public String qid = "";
    public String url = "";
    public String appId = "";
    public WebView webView;
    /**
     * Stays null until a captcha succeeds; onDestroy uses that to choose the result code.
     */
    public Intent resultIntent = null;

    /**
     * Builds the config for the page's window.initCaptcha. Colors drop their alpha byte and become
     * six hex digits: 0xFF1A73E8 gives "#1A73E8". A result of "#000000" is left out of the
     * parameters.
     */
    public final void initCaptcha() throws JSONException {
        JSONObject capParams = new JSONObject();
        capParams.put("from", ClientAuthKey.getInstance().getFrom());
        capParams.put("quc_sdk_version", "4.1.45.1");
        capParams.put("os_sdk_version", "android_" + Build.VERSION.SDK_INT);
        capParams.put("quc_lang", ClientAuthKey.AppLanguage);
        capParams.put("device_lang", ClientAuthKey.DeviceLanguage);
        capParams.put("device_os", "android");
        capParams.put("os_model", Build.MODEL);
        capParams.put("m2", "x");
        capParams.put("slide_text", ResourceUtils.getString(this, StringIds.slideTextId));
        capParams.put("success_text", ResourceUtils.getString(this, StringIds.successTextId));
        capParams.put("failure_text", ResourceUtils.getString(this, StringIds.failureTextId));
        int successColor = ResourceUtils.getColor(this, ColorIds.colorSecondary);
        int failColor = ResourceUtils.getColor(this, ColorIds.colorPrimary);
        String successHex = String.format("#%06X", new Object[]{(successColor & 0xFFFFFF)});
        String failHex = String.format("#%06X", new Object[]{(failColor & 0xFFFFFF)});
        if (!"#000000".equals(successHex)) {
            capParams.put("success_color", successHex);
        }
        if (!"#000000".equals(failHex)) {
            capParams.put("fail_color", failHex);
        }
        StringBuilder builder = new StringBuilder();
        builder.append("{appid:'").append(this.appId).append("',");
        builder.append("cap_params:").append(capParams.toString()).append(",");
        builder.append("el:'#captcha',adaptScreen:true,width:100,imgShow:true,").append("loadFunName:'loadFinished',funcName:'captchaCallback'}");
        // The literal uses unquoted keys and single quotes. The lenient org.json parser accepts
        // them, and re-serializing yields strict JSON. An appId containing a single quote makes
        // this throw JSONException, which both callers swallow. loadFunName and funcName name the
        // two bridge methods registered in setupWebView.
        String escapedConfig = "window.initCaptcha(" + new JSONObject(builder.toString()).toString() + ")";
        // The value returned by the script is ignored.
        this.webView.evaluateJavascript(escapedConfig, new ValueCallback<String>() {
            public void onReceiveValue(String value) {
            }
        });
    }

    // Drops the first host label, e.g. "a.b.c" becomes ".b.c"
    public final String getCookieDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        String[] split = host.split("\\.");
        // A one-label host such as "localhost" is returned as is. An empty or unparseable url
        // gives "", and both cookie methods then return without doing anything.
        return split.length >= 2 ? host.substring(split[0].length()) : host;
    }

    public final void readIntentExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        this.title = intent.getStringExtra("title");
        this.url = intent.getStringExtra("url");
        this.qCookie = intent.getStringExtra("Q");
        this.tCookie = intent.getStringExtra("T");
        this.qid = intent.getStringExtra("qid");
        this.appId = intent.getStringExtra("app_id");
        // Must run after initViews, because setupWebView uses the webView field.
        setupWebView(this.url, this.qCookie, this.tCookie);
    }

    public final void initViews() {
        this.webView = (WebView) findViewById(ButtonAction.webViewId);
        // Refresh re-runs initCaptcha on the loaded page; a failure is swallowed and leaves the
        // current captcha in place.
        findViewById(ButtonAction.refreshButtonId).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    initCaptcha();
                } catch (Exception e) {
                }
            }
        });
        findViewById(ButtonAction.closeButtonId).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }

    // Expires the Q and T cookies by giving them a date in the past
    public final void clearCookies() {
        // The domain comes from the url read from the intent. The sync manager is created before
        // getInstance().sync() is called below.
        CookieSyncManager.createInstance(this);
        CookieManager instance = CookieManager.getInstance();
        String domain = getCookieDomain(this.url);
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        instance.setCookie(domain, "T=" + this.tCookie + ";path=/; domain=" + domain + "; httponly;expires=Thu, 01 Jan 1970 00:00:01 GMT;");
        instance.setCookie(domain, "Q=" + this.qCookie + ";path=/;domain=" + domain + ";" + "expires=Thu, 01 Jan 1970 00:00:01 GMT;");
        // Drops the now-expired pair, and sync flushes the change.
        instance.removeExpiredCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Sets the HTTP-only T cookie and the Q cookie on the domain derived from url. Nothing happens
     * unless both values are non-empty and a domain can be derived.
     */
    public final void setCookies(String url, String q, String t) {
        if (TextUtils.isEmpty(q) || TextUtils.isEmpty(t)) {
            return;
        }
        CookieSyncManager.createInstance(this);
        CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        String domain = getCookieDomain(url);
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        instance.setCookie(domain, "T=" + t + ";path=/; domain=" + domain + "; httponly");
        instance.setCookie(domain, "Q=" + q + ";path=/;domain=" + domain);
        CookieSyncManager.getInstance().sync();
    }

    public final void setupWebView(String url, String q, String t) {
        // The bridge and the cookies are set up before loadUrl, so the page can call the bridge as
        // soon as it runs.
        this.webView.requestFocusFromTouch();
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.addJavascriptInterface(new Object() {
            // The page passes a JSON string. Only "success": true produces a result, returning
            // token and vd and closing the activity; optString gives "" for an absent key. Any
            // other value only logs a failure event and leaves the page open. Malformed JSON is
            // ignored.
            @JavascriptInterface
            public void captchaCallback(String jsonStr) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (jsonObject.optBoolean("success", false)) {
                        String token = jsonObject.optString("token");
                        String vd = jsonObject.optString("vd");
                        Intent intent = new Intent();
                        intent.putExtra("token", token);
                        intent.putExtra("vd", vd);
                        CaptchaWebViewActivity.this.resultIntent = intent;
                        CaptchaWebViewActivity.this.setResult(Activity.RESULT_OK, CaptchaWebViewActivity.this.resultIntent);
                        CaptchaWebViewActivity.this.finish();
                        QHStatManager.getInstance().onEvent("slide_captcha_success");
                    } else {
                        QHStatManager.getInstance().onEvent("slide_captcha_fail");
                    }
                } catch (Exception e) {
                }
            }

            // A missing or non-boolean "success" counts as failure. Bridge calls arrive off the UI
            // thread, so the view changes are posted through the WebView.
            @JavascriptInterface
            public void loadFinished(String jsonStr) {
                try {
                    final boolean success = new JSONObject(jsonStr).optBoolean("success", false);
                    CaptchaWebViewActivity.this.webView.post(new Runnable() {
                        public void run() {
                            // The loading view hides and the page
                            // appears, whether loading succeeded or not.
                            CaptchaWebViewActivity.this.findViewById(ButtonAction.loadingViewId).setVisibility(View.GONE);
                            CaptchaWebViewActivity.this.webView.setVisibility(View.VISIBLE);
                            if (!success) {
                                Toast.makeText(CaptchaWebViewActivity.this, ResourceUtils.getString(CaptchaWebViewActivity.this, StringIds.loadFailTipId), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }, "userGrowth");
        // Turns off saved passwords and file access, and LOAD_NO_CACHE makes every load skip the
        // cache.
        this.webView.getSettings().setSavePassword(false);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.getSettings().setDefaultTextEncodingName("utf-8");
        this.webView.getSettings().setAllowFileAccess(false);
        this.webView.setWebViewClient(new CaptchaWebViewClient());
        this.webView.setWebChromeClient(new CaptchaChromeClient());
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        setCookies(url, q, t);
        // Loading this asset triggers onPageFinished in CaptchaWebViewClient, which injects the
        // config.
        this.webView.loadUrl("file:///android_asset/captha.html");
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StringResources.getInstance().loadLocale();
        LayoutInflater inflater = LayoutInflater.from(this);
        LayoutInflater.Factory factory = inflater.getFactory();
        LayoutInflater.Factory viewInflaterFactory = new ViewInflaterFactory(factory);
        inflater.setFactory(viewInflaterFactory);
        // The factory is set before setContentView, and initViews runs before readIntentExtras,
        // which needs webView.
        setContentView(LayoutIds.captchaLayoutId);
        initViews();
        readIntentExtras(getIntent());
        QHStatManager.getInstance().onEvent("slide_captcha_show");
    }

    @Override
    public void onDestroy() {
        // RESULT_CANCELED is set only when no success result was stored.
        if (this.resultIntent == null) {
            setResult(Activity.RESULT_CANCELED);
        }
        // Cookies are cleared while url is still set and before the WebView is destroyed.
        clearCookies();
        destroyWebView();
        super.onDestroy();
    }

    /**
     * Detaches the WebView from its parent before destroy(). Any Throwable is swallowed, so
     * teardown errors never escape onDestroy.
     */
    public void destroyWebView() {
        try {
            ViewParent parent = this.webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this.webView);
            }
            this.webView.stopLoading();
            this.webView.getSettings().setJavaScriptEnabled(false);
            this.webView.clearView();
            this.webView.removeAllViews();
            this.webView.destroy();
        } catch (Throwable error) {
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back first walks the WebView history, then closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    public class CaptchaWebViewClient extends WebViewClient {
        public CaptchaWebViewClient() {
        }

        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        /**
         * Returning true cancels every navigation the page starts, so the WebView stays on the
         * asset page.
         */
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return true;
        }

        /**
         * Every finished page load injects the captcha config; any error is dropped.
         */
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            try {
                CaptchaWebViewActivity.this.initCaptcha();
            } catch (Exception e) {
            }
        }
    }

    public class CaptchaChromeClient extends WebChromeClient {
        /**
         * Returning true marks console messages as handled, so the default handling does not log
         * them.
         */
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return true;
        }
    }

}
