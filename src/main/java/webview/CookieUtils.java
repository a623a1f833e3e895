/*
 * Writes cookies into the WebView cookie store for a URL, adding expires, path and domain
 * attributes when they are given and not already in the cookie text. setCookiesIfTrusted writes
 * only when the URL is non-empty and at least one cookie is given. The URL's host must also be
 * portal.example, portal-cn.example or a subdomain of either. It returns whether it wrote.
 */
package webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.route.Logger;

public class CookieUtils {
    private static final String LOG_TAG = "WebViewUtils";

    public static void setCookies(Context appContext, String url, String[] cookies, String expires, String path, String domain) {
        Logger.logDebug(LOG_TAG, "cookie defined  begin.  url=" + url);
        // CookieSyncManager must be created before its getInstance call at the end, which would
        // otherwise fail.
        CookieSyncManager.createInstance(appContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Null or empty entries are skipped; each remaining entry is trimmed and set on its own.
        for (String cookie : cookies) {
            if (TextUtils.isEmpty(cookie)) {
                continue;
            }
            String realCookie = cookie.trim();
            if (!TextUtils.isEmpty(expires)) {
                // An attribute already in the cookie text wins over the argument, using a
                // case-sensitive substring check. For example, "a=1" with path "/" and domain
                // "x.com" becomes "a=1; path=/; domain=x.com".
                if (realCookie.indexOf("expires=") == -1) {
                    // A cookie that already ends in ';' gets the attribute right after it, so
                    // "a=1;" becomes "a=1;path=/".
                    if (!realCookie.endsWith(";")) {
                        realCookie += "; ";
                    }
                    realCookie += "expires=" + expires.trim();
                }
            }
            if (!TextUtils.isEmpty(path)) {
                if (realCookie.indexOf("path=") == -1) {
                    if (!realCookie.endsWith(";")) {
                        realCookie += "; ";
                    }
                    realCookie += "path=" + path.trim();
                }
            }
            if (!TextUtils.isEmpty(domain)) {
                if (realCookie.indexOf("domain=") == -1) {
                    if (!realCookie.endsWith(";")) {
                        realCookie += "; ";
                    }
                    realCookie += "domain=" + domain.trim();
                }
            }
            Logger.logDebug(LOG_TAG, "set cookie: " + realCookie);
            cookieManager.setCookie(url, realCookie);
        }
        CookieSyncManager.getInstance().sync();
        Logger.logDebug(LOG_TAG, "cookie defined  end");
    }

    public static boolean setCookiesIfTrusted(Context appContext, String url, String[] cookies, String expires, String path, String domain) {
        boolean hasImported = false;
        if (TextUtils.isEmpty(url) || cookies == null || cookies.length < 1) {
            Logger.logDebug(LOG_TAG, "The url or cookie is undefined. url=" + url);
        } else {
            if (isHostInDomain(url, "portal.example") || isHostInDomain(url, "portal-cn.example")) {
                setCookies(appContext, url, cookies, expires, path, domain);
                hasImported = true;
            }
        }
        return hasImported;
    }

    /**
     * The host matches when, lowercased, it equals the domain or ends with a dot followed by the
     * domain. For example, app.portal.example matches portal.example and myportal.example does
     * not. A URL with no host returns false.
     */
    private static boolean isHostInDomain(String url, String domain) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(java.util.Locale.ROOT);
        return host.equals(domain) || host.endsWith("." + domain);
    }
}
