/*
 * Gives a SafeWebView a hook on four page events (load start, load finish, resource load and
 * history update) by calling its handlePageEvent before the default WebViewClient handling. Views
 * of any other type go straight to the default handling.
 */
package app.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo.wargame.simplewebview.safewebview.SafeWebView;

public class SafeWebViewClient extends WebViewClient {

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Any exception from the hook is dropped, so the super call below always runs.
        try {
            if (view instanceof SafeWebView) {
                ((SafeWebView) view).handlePageEvent(view);
            }
        } catch (Exception e) {
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            if (view instanceof SafeWebView) {
                ((SafeWebView) view).handlePageEvent(view);
            }
        } catch (Exception e) {
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        try {
            if (view instanceof SafeWebView) {
                ((SafeWebView) view).handlePageEvent(view);
            }
        } catch (Exception e) {
        }
        super.onLoadResource(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Same order as the other events: hook first, its failures ignored, default handling last.
        try {
            if (view instanceof SafeWebView) {
                ((SafeWebView) view).handlePageEvent(view);
            }
        } catch (Exception e) {
        }
        super.doUpdateVisitedHistory(view, url, isReload);
    }
}
