/*
 * Hosts a WebView and receives title updates plus page start, finish and destroy events.
 */
package account.ui2;

import android.webkit.WebView;

public interface WebPageView {
    WebView getWebView();
    void onUpdateTitle(String title);

    void onPageStarted();
    void onPageFinished();
    void onPageDestroyed();
}
