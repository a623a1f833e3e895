package com.qihoo360.accounts.ui.base.p;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.util.QHStatManager;

import app.host.StringIds;

import app.ui.inflate.ResourceUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import account.ui.WebUtil;
import account.ui.AccountGuardHelper;

import account.ui2.WebPageView;

import core.presenter.BasePresenter;

public class WebViewPresenter extends BasePresenter<WebPageView> {

    public String title = "";
    public String qToken = "";
    public String tToken = "";
    public String requestId = "";
    public String url = "";
    /**
     * When true, the page gets no user-agent suffix and no token cookies, every http link stays
     * inside the WebView, and client parameters are skipped if the URL is the license, privacy or
     * custom URL.
     */
    public boolean whiteUrl = false;
    public String licenseUrl = "";
    public String privacyUrl = "";
    /**
     * Set by the password-warning flow; it makes clearReferences expire the Q and T cookies.
     */
    public boolean leakPwdFromLogin = false;

    /**
     * Analytics key taken from the arguments; only one value produces start and end reports.
     */
    public String currentPage;

    public WebView webView;

    @Override
    public void onRestoreState(Bundle arguments) {
        super.onRestoreState(arguments);
        // Must run before configureAndLoad, because it fills url, qToken and tToken and may
        // rewrite url.
        readArguments(arguments);
        webView = this.view.getWebView();
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        configureAndLoad(url, qToken, tToken);

        // 设置页面分析事件
        if (arguments != null) {
            this.currentPage = arguments.getString("qihoo_account_current_page");
        }
        reportPageStart(currentPage);
    }

    public final void readArguments(Bundle arguments) {
        title = arguments.getString("title");
        url = arguments.getString("url");
        qToken = arguments.getString("Q");
        tToken = arguments.getString("T");
        requestId = arguments.getString("qid");
        whiteUrl = arguments.getBoolean("white_url", false);
        licenseUrl = arguments.getString("qihoo_account_license_url", "");
        privacyUrl = arguments.getString("qihoo_account_privacy_url", "");
        String customUrl = arguments.getString("qihoo_account_custom_url");
        leakPwdFromLogin = arguments.getBoolean("leak.pwd.from.login", false);
        // 政策链接、隐私政策链接、自定义链接
        if (!whiteUrl || !(TextUtils.equals(url, licenseUrl) || TextUtils.equals(url, privacyUrl) || TextUtils.equals(url, customUrl))) {
            appendClientParams();
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back first steps through the WebView's own history, and only falls back to the base
        // handler when there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回webView的上一页面
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public void clearReferences() {
        // Cookies are expired while url and the tokens are still set; the page-end report runs
        // after super.clearReferences.
        if (leakPwdFromLogin) {
            clearCookies();
        }
        destroyWebView();
        view.onPageDestroyed();
        super.clearReferences();
        // 分析页面结束
        reportPageEnd(currentPage);
    }

    // 销毁webview
    public void destroyWebView() {
        // The view is detached from its parent before it is destroyed. Any Throwable during
        // teardown is swallowed, so clearReferences still continues.
        try {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearView();
            webView.removeAllViews();

            webView.destroy();
        } catch (Throwable ignored) {
        }
    }

    public final void appendClientParams() {
        // Rebuilds the URL from its scheme, authority, path and original encoded query, then
        // appends client, dskin, quc_lang and src. The fragment is not copied, so any #part of the
        // original URL is dropped. The zh_HK language value is sent as zh_TW.
        Uri u = Uri.parse(url);
        String skin = ResourceUtils.getString(callback, StringIds.SKIN);
        String lang = ResourceUtils.getString(callback, StringIds.LANGUAGE);
        if (lang.equals("zh_HK")) {
            lang = "zh_TW";
        }
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(u.getScheme())
                .authority(u.getAuthority())
                .encodedQuery(u.getEncodedQuery())
                .path(u.getPath())
                .appendQueryParameter("client", "app")
                .appendQueryParameter("dskin", skin)
                .appendQueryParameter("quc_lang", lang)
                .appendQueryParameter("src", ClientAuthKey.getInstance().getFrom());
        url = builder.build().toString();
    }

    public final void clearCookies() {
        try {
            // Overwrites the T and Q cookies that syncCookies wrote on the same domain with an
            // expiry in the past, then removes expired cookies so both are gone. A null callback
            // or an empty domain skips this, and any Throwable is ignored.
            if (callback == null) {
                return;
            }
            CookieSyncManager.createInstance(callback.getApplicationContext());
            CookieManager manager = CookieManager.getInstance();
            String cookieDomain = extractCookieDomain(url);
            if (TextUtils.isEmpty(cookieDomain)) {
                return;
            }
            manager.setCookie(cookieDomain, "T=" + tToken + ";path=/; domain=" + cookieDomain + "; httponly;expires=Thu, 01 Jan 1970 00:00:01 GMT;");
            manager.setCookie(cookieDomain, "Q=" + qToken + ";path=/;domain=" + cookieDomain + ";expires=Thu, 01 Jan 1970 00:00:01 GMT;");
            manager.removeExpiredCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Throwable ignored) {}
    }

    // 去掉主机名的第一段，作为cookie的domain
    public final String extractCookieDomain(String url) {
        // Drops the first host label and keeps the leading dot, so a.b.c becomes .b.c and the
        // cookie covers sibling subdomains. A host with no dot is returned unchanged, and an empty
        // URL or host gives an empty string, which callers treat as a reason to skip.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String originalDomain = uri.getHost();
        if (TextUtils.isEmpty(originalDomain)) {
            return "";
        }
        String[] domains = originalDomain.split("\\.");
        if (domains.length < 2) {
            return originalDomain;
        }
        return originalDomain.substring(domains[0].length());
    }

    public final void syncCookies(String url, String qToken, String cookieT) {
        // Does nothing unless both tokens are non-empty. T is stored as httponly and Q is not,
        // using the same domain that clearCookies later expires.
        if (TextUtils.isEmpty(qToken) || TextUtils.isEmpty(cookieT)) return;
        CookieSyncManager.createInstance(callback.getApplicationContext());
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        String cookieDomain = extractCookieDomain(url);
        if (TextUtils.isEmpty(cookieDomain)) {
            return;
        }
        manager.setCookie(cookieDomain, "T=" + cookieT + ";path=/; domain=" + cookieDomain + "; httponly");
        manager.setCookie(cookieDomain, "Q=" + qToken + ";path=/;domain=" + cookieDomain);
        CookieSyncManager.getInstance().sync();
    }

    public final void appendUserAgent() {
        WebSettings settings = webView.getSettings();
        StringBuffer userAgent = new StringBuffer(settings
                .getUserAgentString());
        // The suffix carries the from value and a fixed version tag after the platform's default
        // agent. configureAndLoad adds it only for pages that are not whitelisted.
        userAgent.append(" qucsdk_i360_32B0A432031C68C5/" + ClientAuthKey.getInstance().getFrom());
        userAgent.append(" ver/" + "v3.2.4.3");
        settings.setUserAgentString(userAgent.toString());
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void configureAndLoad(final String url, String qToken, String cookieT) {
        // Order matters: the user agent, the settings, the client and the cookies are all set
        // before loadUrl, so the first request and its redirects use them.
        if (!whiteUrl) {
            appendUserAgent();
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.getSettings().setAllowFileAccess(false);
        webView.setWebViewClient(new UrlLoadClient());
        if (!whiteUrl) {
            // 白名单链接不同步cookie
            syncCookies(url, qToken, cookieT);
        }
        webView.loadUrl(url);
    }

    public final HashMap<String, String> readCookieMap() {
        // Syncs first, then reads the cookies for the host of the current url and keeps the value
        // after each T= and Q=. For example, a=1; T=x; Q=y gives T to x and Q to y. A later
        // duplicate overwrites an earlier one, and a missing cookie is simply absent from the map.
        HashMap<String, String> infos = new HashMap<>();
        CookieSyncManager.createInstance(callback.getApplicationContext());
        CookieSyncManager.getInstance().sync();
        final CookieManager cookieManager = CookieManager.getInstance();
        final String cookieStr = cookieManager.getCookie(Uri.parse(this.url).getHost());
        if (!TextUtils.isEmpty(cookieStr)) {
            final String[] cookies = cookieStr.split(";");
            for (final String cookie : cookies) {
                final String cookieTemp = cookie.trim();
                if (cookieTemp.startsWith("T=")) {
                    infos.put("T", cookieTemp.substring(2));
                }
                if (cookieTemp.startsWith("Q=")) {
                    infos.put("Q", cookieTemp.substring(2));
                }
            }
        }
        return infos;
    }

    public final void updateTitle(String url) {
        // Keywords are checked in a fixed order and the first one found in the loading URL wins.
        // If the presenter's own url also contains that keyword, the caller's title is kept;
        // otherwise the built-in title for that page is shown. A URL with none of the keywords
        // leaves the title as it is.
        if (url.contains("loginrecord")) {
            if (containsInCurrentUrl("loginrecord")) {
                this.view.onUpdateTitle(title);
            } else {
                view.onUpdateTitle(getStringById(StringIds.LOGIN_RECORD_TITLE));
            }
        } else if (url.contains("accountCheck")) {
            if (containsInCurrentUrl("accountCheck")) {
                this.view.onUpdateTitle(title);
            } else {
                view.onUpdateTitle(getStringById(StringIds.ACCOUNT_CHECK_TITLE));
            }
        } else if (url.contains("chuserpwdwap")) {
            if (containsInCurrentUrl("chuserpwdwap")) {
                this.view.onUpdateTitle(title);
            } else {
                view.onUpdateTitle(getStringById(StringIds.CHANGE_PASSWORD_TITLE));
            }
        } else if (url.contains("accountPwdSec")) {
            if (containsInCurrentUrl("accountPwdSec")) {
                this.view.onUpdateTitle(title);
            } else {
                view.onUpdateTitle(getStringById(StringIds.PASSWORD_SECURITY_TITLE));
            }
        } else if (url.contains("accountguard")) {
            if (containsInCurrentUrl("accountguard")) {
                this.view.onUpdateTitle(title);
            } else {
                view.onUpdateTitle(getStringById(StringIds.ACCOUNT_GUARD_TITLE));
            }
        }
    }

    private String getStringById(int stringId) {
        return ResourceUtils.getString(callback, stringId);
    }

    public final boolean containsInCurrentUrl(String text) {
        return url.contains(text);
    }

    public class UrlLoadClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL that does not start with http is consumed here, and the prefixes are tested
            // from most to least specific. Close-cancel sends code 3, close-success and other
            // qucsdk URLs send 1, and qucsdknotify URLs other than goAccountGuard send 2.
            if (!url.startsWith("http") && !url.startsWith("https")) {
                if (url.startsWith("qucsdk://Client/accountCloseCancel")) {
                    // 将取消事件分发给调用者
                    final Intent lIntent = new Intent();
                    lIntent.putExtra("callbackurl", url);
                    putQueryExtras(lIntent, url);
                    navigator.handleResult(3, lIntent);
                } else if (url.startsWith("qucsdk://Client/accountCloseSuccess")) {
                    final Intent lIntent = new Intent();
                    lIntent.putExtra("callbackurl", url);
                    putQueryExtras(lIntent, url);
                    navigator.handleResult(1, lIntent);
                } else if (url.startsWith("qucsdk://")) {
                    final Intent lIntent = new Intent();
                    lIntent.putExtra("callbackurl", url);
                    putQueryExtras(lIntent, url);
                    try {
                        Uri lUri = Uri.parse(url);
                        String lRquestId = lUri.getQueryParameter("qid");

                        // Cookie tokens are attached only when the URL's qid matches the requestId
                        // from the arguments, and missing cookies become empty strings rather than
                        // null. If parsing fails, result 1 is still sent, just without tokens.
                        if (lRquestId != null && lRquestId.equals(getRequestId(WebViewPresenter.this))) {
                            HashMap<String, String> infos = getCookieMap(WebViewPresenter.this);
                            String Q = TextUtils.isEmpty(infos.get("Q")) ? "" : infos.get("Q");
                            String cookieT = TextUtils.isEmpty(infos.get("T")) ? "" : infos.get("T");
                            lIntent.putExtra("Q", Q);
                            lIntent.putExtra("T", cookieT);
                        }
                    } catch (Throwable ignored) {
                    }
                    navigator.handleResult(1, lIntent);
                } else if (url.startsWith("qucsdknotify://Client/goAccountGuard")) {
                    // When shouldSkip returns true, the URL is consumed and nothing is opened.
                    // Otherwise the query is split on & and =, pairs without a value are dropped,
                    // and the url value is percent-decoded before it is opened.
                    if (AccountGuardHelper.shouldSkip(callback)) {
                        return true;
                    }
                    String query = Uri.parse(url).getQuery();
                    Map<String, String> queries = new HashMap<String, String>();
                    if (!TextUtils.isEmpty(query)) {
                        String[] keyValues = query.split("\\&");
                        for (String keyValue : keyValues) {
                            String[] splits = keyValue.split("=");
                            if (splits.length > 1) {
                                queries.put(splits[0], splits[1]);
                            }
                        }
                    }
                    String targetUrl = URLDecoder.decode(queries.get("url"));
                    AccountGuardHelper.openGuardUrl(callback, targetUrl);
                } else if (url.startsWith("qucsdknotify://")) {
                    final Intent lIntent = new Intent();
                    lIntent.putExtra("callbackurl", url);
                    putQueryExtras(lIntent, url);
                    navigator.handleResult(2, lIntent);
                }
            } else {
                // An http link loads inside the WebView (return false) when it is on an account
                // host or the page is whitelisted. Any other link is handed to WebUtil and
                // consumed.
                if (!isAccountHost(url)
                        && !isWhiteUrl(WebViewPresenter.this)) {
                    WebUtil.openUrl(WebViewPresenter.this.callback, url);
                } else {
                    return false;
                }
            }
            return true;
        }

        private boolean isAccountHost(String url) {
            // The match ignores case. For the first suffix only subdomains match; for the other
            // two, the bare domain or any subdomain matches. A URL without a host never matches.
            String host = Uri.parse(url).getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            host = host.toLowerCase(Locale.US);
            return host.endsWith(".360.cn")
                    || host.equals("cmpassport.com") || host.endsWith(".cmpassport.com")
                    || host.equals("189.cn") || host.endsWith(".189.cn");
        }

        public final void putQueryExtras(Intent intent, String url) {
            // Each key=value pair becomes a string extra, with the value URL-decoded as UTF-8.
            // Pairs without a value are skipped, a value with a second = keeps only the text
            // before it, and a decoding failure stops the remaining pairs because the catch is
            // outside the loop.
            try {
                Uri uri = Uri.parse(url);
                String query = uri.getQuery();
                if (!TextUtils.isEmpty(query)) {
                    String[] keyValues = query.split("\\&");
                    for (String keyValue : keyValues) {
                        String[] splits = keyValue.split("=");
                        if (splits.length > 1) { // url的中间参数
                            intent.putExtra(splits[0], URLDecoder.decode(splits[1], "UTF-8"));
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The title is updated from the URL being loaded before the view is told that a page
            // has started.
            updateTitle(url);
            if (WebViewPresenter.this.view != null) {
                WebViewPresenter.this.view.onPageStarted();
            }
        }

        @Override
        public void onPageFinished(WebView pView, String pUrl) {
            super.onPageFinished(pView, pUrl);
            if (WebViewPresenter.this.view != null) {
                WebViewPresenter.this.view.onPageFinished();
            }
        }

    }

    /**
     * Static accessors through which UrlLoadClient reads the presenter's state.
     */
    public static String getRequestId(WebViewPresenter presenter) {
        return presenter.requestId;
    }

    public static HashMap<String, String> getCookieMap(WebViewPresenter presenter) {
        return presenter.readCookieMap();
    }

    public static String getTitle(WebViewPresenter presenter) {
        return presenter.title;
    }

    public static String getUrl(WebViewPresenter presenter) {
        return presenter.url;
    }

    public static boolean isWhiteUrl(WebViewPresenter presenter) {
        return presenter.whiteUrl;
    }

    public final void reportPageStart(String currentPage) {
        // Only the web-view page key maps to an analytics name, and any other or empty key reports
        // nothing. reportPageEnd uses the same mapping, so each reported start has a matching end.
        if (TextUtils.isEmpty(currentPage)) return;
        switch (currentPage) {
            case "qihoo_account_web_view":
                QHStatManager.getInstance().onPageStart("help_page");
                break;
        }
    }

    public final void reportPageEnd(String currentPage) {
        if (TextUtils.isEmpty(currentPage)) return;

        switch (currentPage) {
            case "qihoo_account_web_view":
                QHStatManager.getInstance().onPageEnd("help_page");
                break;
        }

    }

}
