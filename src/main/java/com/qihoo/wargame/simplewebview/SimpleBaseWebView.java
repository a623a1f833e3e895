/*
 * Web page activity built on SimpleWebViewActivity that keeps the WebView's cookies in step with
 * the logged-in session, tags the start url, and installs its own WebViewClient for load errors,
 * payment links and non-web links. Two flags drive its behaviour. blankLoaded is set when an
 * "about:blank" page starts and is cleared by each loadUrl or reloadPage; while it is set, the
 * finished page shows the network error view and back navigation is refused. needReload starts
 * true and is cleared once a loaded page carries the "__loginrefresh=1" cookie; a login broadcast
 * reloads the page only while it is still true.
 */
package com.qihoo.wargame.simplewebview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.qihoo.wargame.net.NetStateUtils;
import com.qihoo.wargame.uimodule.main.news.NewsDataHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.route.Logger;
import app.session.LoginManager;
import app.ui.BaseApplication;
import app.view.ResultCallback;
import app.view.ThrottledClickListener;
import app.webview.SafeWebViewClient;
import app.widget.LoadingDialogManager;
import community.account.CommunityAccount;
import webview.CookieUtils;

public class SimpleBaseWebView extends SimpleWebViewActivity {

    /**
     * Cleared when a finished page has the login-refresh cookie; checked by onBroadcastReceiver
     * before reloading after login.
     */
    public boolean needReload = true;
    public boolean blankLoaded = false;
    public Context hostContext;
    /**
     * Filled by resolveCookieDomain and passed to CookieUtils on every load and reload.
     */
    public String[] cookieDomains;
    public String cookiePath;
    public String cookieDomain;

    @Override
    public void loadUrl(String url) {
        // The domain and cookie list must be resolved before setCookiesIfTrusted reads them below.
        resolveCookieDomain(url);
        Logger.logDebug("fw_loadurl" , " 子类加载 loadUrl start:" + url);
        // Each new load starts with the flag clear; onPageStarted sets it again if the load ends
        // on a blank page.
        blankLoaded = false;
        CookieUtils.setCookiesIfTrusted(getContext(), url, cookieDomains, null, cookiePath,
                cookieDomain);
        super.loadUrl(url);
    }

    @Override
    public void initWebView() {
        super.initWebView();
        // Replaces the client the parent installed, so this must come after super.initWebView.
        webView.setWebViewClient(new CompensateWebViewClient());
    }

    @Override
    public boolean canGoBack() {
        // After a blank error page, back navigation is refused instead of going through the
        // history.
        if (blankLoaded) {
            return false;
        }
        return super.canGoBack();
    }

    @Override
    public void onWebPageFinished(String url) {
        Logger.logDebug("fw_loadurl", "onWebPageFinished start:" + url);
        super.onWebPageFinished(url);
        LoadingDialogManager.dismissLoading(this);
        try {
            // Scans each ";"-separated cookie of the finished url. Any part containing
            // "__loginrefresh=1" turns off the reload a later login broadcast would trigger.
            // Errors while reading cookies are ignored.
            String cookieStr = CookieManager.getInstance().getCookie(url);
            if (TextUtils.isEmpty(cookieStr)) {
                return;
            }
            final String[] cookieArr = cookieStr.split(";");
            for (int i = 0; i < cookieArr.length; i++) {
                String str = cookieArr[i];
                Logger.logDebug("fw_reload", "str:" + str);
                if (!TextUtils.isEmpty(str) && str.contains("__loginrefresh=1")) {
                    Logger.logDebug("fw_reload", "OK==========");
                    needReload = false;
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void readIntentExtras() {
        initTitleBar();
        super.readIntentExtras();
        if (!TextUtils.isEmpty(getUrl()) && !getUrl().contains("points.site-a.example") && !getUrl().contains("__r")) {
            if (getUrl().contains("?")) {
                setUrl(getUrl() + "&__r=" + System.currentTimeMillis());
            } else {
                setUrl(getUrl() + "?__r=" + System.currentTimeMillis());
            }
        }
        if (!TextUtils.isEmpty(getUrl()) && !getUrl().contains("in_app")) {
            if (getUrl().contains("?")) {
                setUrl(getUrl() + "&in_app=true");
            } else {
                setUrl(getUrl() + "?in_app=true");
            }
        }
        // Cookies are written for the final url, including the added parameters.
        setCookieForUrl(getUrl());
    }


    @Override
    public void reloadPage() {
        // Same cookie setup as loadUrl, using the url field the page currently holds.
        resolveCookieDomain(url);
        Logger.logDebug("fw_loadurl", "reload start:" + url);
        blankLoaded = false;
        CookieUtils.setCookiesIfTrusted(getContext(), url, cookieDomains, null, cookiePath,
                cookieDomain);
        super.reloadPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logDebug("fw_webs", "setIsHideBar start");
        super.onCreate(savedInstanceState);
        hostContext = getContext();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logDebug("fw_js", "onActivityResult");
        // A result code of 100 from a started activity reloads the current url; errors during that
        // reload are swallowed.
        if (resultCode == 100) {
            try {
                reloadInnerUrl(); //刷新页面
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBroadcastReceiver(String action, Bundle extras) {
        super.onBroadcastReceiver(action, extras);
        Logger.logDebug("fw_reload", "收到登录！！！:" + needReload);
        // Only a user-info update while logged in counts. The session cookies are rewritten first
        // so that the reload carries them.
        if (action != null && action.equals("ACTION_UPDATE_USERINFO") && LoginManager.getInstance().isLoggedIn()) {
            Logger.logDebug("fw_reload", "登录已经成功！！！:" + needReload);
            setCookieForUrl(getUrl());
            if (needReload && webView != null) {
                LoadingDialogManager.showLoading(this, true);
                // isFirstLogin defaults to true when missing. Only an explicit false clears the
                // community account and waits for ensureToken before reloading, whatever result it
                // gives.
                if (extras.getBoolean("isFirstLogin", true) == false) {
                    CommunityAccount.instance.clearAccount();
                    CommunityAccount.instance.ensureToken(new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            reloadPage();
                        }
                    });
                } else {
                    reloadPage();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onLifecycle("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        onLifecycle("onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared click event name when the page closes.
        NewsDataHolder.clickEventName = "";
    }

    public final void onLifecycle(String method) {

    }

    /**
     * Wraps a single url in a list for syncCookies.
     */
    public final void setCookieForUrl(String self__url) {
        List<String> urls = new ArrayList<>();
        urls.add(self__url);
        syncCookies(urls);
    }


    /**
     * Copies the first two ";"-separated parts of the login cookie into the WebView cookie store
     * for each non-empty url, with path "/" and a fixed domain. For "a=1;b=2", each url gets a=1
     * and b=2. A login cookie with fewer than two parts leaves both values empty, so nothing is
     * written. The first part is set only when the second is also non-empty.
     */
    public final void syncCookies(List<String> urls) {
        Logger.logDebug("T_SimpleBaseWebView", "initCookie start");
        String __quc = "";
        String __bak = "";
        if (LoginManager.getInstance().getCookie() != null) {
            Logger.logDebug("T_SimpleBaseWebView", "initCookie yes!!:" + LoginManager.getInstance().getCookie());
            String[] coks = LoginManager.getInstance().getCookie().split(";");
            if (coks.length > 1) {
                __quc = coks[0];
                __bak = coks[1];
            }
        } else {
            Logger.logDebug("T_SimpleBaseWebView", "initCookie nodata!!");
        }
        CookieManager cm = CookieManager.getInstance();
        CookieSyncManager.createInstance(getApplicationContext());
        cm.setAcceptCookie(true);
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);

            if (!TextUtils.isEmpty(url)) {
                if (!TextUtils.isEmpty(__quc) && !TextUtils.isEmpty(__bak)) {
                    cm.setCookie(url, __quc + ";path=/; domain=.site-a.example");
                }
                if (!TextUtils.isEmpty(__bak)) {
                    cm.setCookie(url, __bak + ";path=/; domain=.site-a.example");
                }
                String cook;
                cook = cm.getCookie(url);
                if (cook != null) {
                    Logger.logWarning("T_SimpleBaseWebView", cook);
                }
            }
        }
        // Writes the cookies to persistent storage so later loads see them.
        cm.flush();
    }

    // 根据网址选择写入 cookie 的路径和域
    public void resolveCookieDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        cookiePath = "/";
        // The session's cookie list, passed as the domains argument of setCookiesIfTrusted.
        cookieDomains = LoginManager.getInstance().getCookieArray();
        // indexOf must be greater than 0, so the domain text has to come after the first
        // character. A url matching neither domain keeps the cookieDomain set by an earlier call,
        // or null if there was none.
        if (url.indexOf(".site-a.example") > 0) {
            cookieDomain = ".site-a.example";
        } else if (url.indexOf(".site-b.example") > 0) {
            cookieDomain = ".site-b.example";
        }
    }

    /**
     * Client that pairs the blankLoaded flag with the error view, holds back images until a page
     * finishes, hands H5 payment urls to PayTask and sends non-http links to other apps.
     */
    public class CompensateWebViewClient extends SafeWebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.logDebug("T_SimpleBaseWebView", "CompensateWebViewClient onPageFinished");
            super.onPageFinished(view, url);
            // Images were blocked in shouldOverrideUrlLoading; they are turned back on once the
            // page is done.
            webView.getSettings().setBlockNetworkImage(false);
            LoadingDialogManager.dismissLoading(SimpleBaseWebView.this);
            if (blankLoaded) {
                // 加载出错时清理缓存并显示错误页
                webView.clearCache(true);
                showNetworkError(errorRetryListener);
            } else {
                hideProgress();
            }
            try {
                // Makes sure images load automatically, even if the settings had turned that off.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }

            } catch (Exception e) {

            }
            try {
                // Same login-refresh cookie scan as onWebPageFinished.
                String cookieStr = CookieManager.getInstance().getCookie(url);
                if (TextUtils.isEmpty(cookieStr)) {
                    return;
                }
                final String[] cookieArr = cookieStr.split(";");
                for (int i = 0; i < cookieArr.length; i++) {
                    String str = cookieArr[i];
                    if (!TextUtils.isEmpty(str) && str.contains("__loginrefresh=1")) {
                        Logger.logWarning("T_SimpleBaseWebView", "OK==========");
                        needReload = false;
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description,
                                    final String failingUrl) {
            Logger.logDebug("T_SimpleBaseWebView", "CompensateWebViewClient onReceivedError errorCode:"
                    + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.logDebug("T_SimpleBaseWebView", "---->>>> onPageStarted url=" + url);
            super.onPageStarted(view, url, favicon);
            if ("about:blank".equals(url)) {
                //通过这个标记在页面完成时显示错误提示
                blankLoaded = true;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Records the new url on the activity and on the JavaScript bridge before deciding how
            // to handle it.
            SimpleBaseWebView.this.url = url;
            jsInject.setUrl(SimpleBaseWebView.this.url);
            webView.getSettings().setBlockNetworkImage(true);
            //设置webview先不加载图片，等页面加载完毕后再加载图片
            if (NetStateUtils.isNetworkAvailable(SimpleBaseWebView.this.getApplicationContext())) {
                // A non-empty order string marks a payment url. h5Pay then runs off the UI thread,
                // and a non-empty return url is loaded back on the UI thread. Returning true keeps
                // the WebView from loading the payment url itself.
                final PayTask task = new PayTask(getContext());
                final String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
                if (!TextUtils.isEmpty(orderInfo)) {//支付宝sdk接管处理
                    Logger.logWarning("T_SimpleBaseWebView", "paytask:::::" + url);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.logWarning("T_SimpleBaseWebView", "paytask:::::" + orderInfo);
                            final H5PayResultModel result = task.h5Pay(orderInfo, true);
                            if (!TextUtils.isEmpty(result.getReturnUrl())) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.loadUrl(result.getReturnUrl());
                                    }
                                });
                            }
                        }
                    }).start();
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                try {
                    // Any other scheme is offered to other apps as a browsable VIEW intent with
                    // component and selector cleared, in a new task. If no app takes it, the
                    // exception is ignored, and the WebView still does not load the url.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {

                }
                return true;
            } else {
                // Without a network connection nothing loads; the error view with its retry
                // listener is shown instead.
                showNetworkError(errorRetryListener);
                return true;
            }

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Two urls are answered from the app's assets instead of the network, with the MIME
            // types given here. If an asset cannot be opened, the parent's response is kept.
            WebResourceResponse response = super.shouldInterceptRequest(view, url);
            if (url.contains("www/my.js")) {
                try {
                    InputStream localCopy = getAssets().open("www/my.js");
                    response = new WebResourceResponse("application/javascript", "UTF-8", localCopy);
                } catch (IOException e) {
                }
            }
            if (url.contains("img/xiaoren.gif")) {
                try {
                    InputStream localCopy = getAssets().open("img/xiaoren.gif");
                    response = new WebResourceResponse("text/css", "UTF-8", localCopy);
                } catch (IOException e) {
                }
            }
            return response;
        }
    }

    public void reloadInnerUrl() {
        Logger.logDebug("T_SimpleBaseWebView", "reloadInnerUrl: -------reloadInnerUrl" + webView);
        // Checks the network first, so a retry with no connection shows the error view again
        // instead of loading.
        if (!NetStateUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            showNetworkError(errorRetryListener);
            return;
        }
        retryLoad(getUrl());
    }

    @Override
    public void showNetworkError(View.OnClickListener errorRetryListener) {
        super.showNetworkError(errorRetryListener);
    }

    /**
     * Retry handler for every error view shown here: it hides the no-network view and reloads the
     * current url through reloadInnerUrl.
     */
    public ThrottledClickListener errorRetryListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            Logger.logDebug("T_SimpleBaseWebView", "onSingleClick: 点击错误页面重新加载网页---");
            hideNoNetView();
            reloadInnerUrl();
        }
    };

}
