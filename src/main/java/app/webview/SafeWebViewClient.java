package app.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo.wargame.simplewebview.safewebview.SafeWebView;

/**
 * Lets a SafeWebView react to every page event before the default handling. Other WebViews get
 * only the default.
 */
public class SafeWebViewClient extends WebViewClient {

    @Override
    public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
        // Exceptions from the handler are dropped so the super call below always runs; the other
        // callbacks follow the same pattern.
        try {
            if (paramWebView instanceof SafeWebView) {
                ((SafeWebView) paramWebView).handlePageEvent(paramWebView);
            }
        } catch (Exception e) {
        }
        super.onPageStarted(paramWebView, paramString, paramBitmap);
    }

    @Override
    public void onPageFinished(WebView paramWebView, String paramString) {
        try {
            if (paramWebView instanceof SafeWebView) {
                ((SafeWebView) paramWebView).handlePageEvent(paramWebView);
            }
        } catch (Exception e) {
        }
        super.onPageFinished(paramWebView, paramString);
    }

    @Override
    public void onLoadResource(WebView paramWebView, String paramString) {
        try {
            if (paramWebView instanceof SafeWebView) {
                ((SafeWebView) paramWebView).handlePageEvent(paramWebView);
            }
        } catch (Exception e) {
        }
        super.onLoadResource(paramWebView, paramString);
    }

    @Override
    public void doUpdateVisitedHistory(WebView paramWebView, String paramString, boolean paramBoolean) {
        try {
            if (paramWebView instanceof SafeWebView) {
                ((SafeWebView) paramWebView).handlePageEvent(paramWebView);
            }
        } catch (Exception e) {
        }
        super.doUpdateVisitedHistory(paramWebView, paramString, paramBoolean);
    }
}
