/*
 * Base for presenters that hold a view, a page navigator and a host activity callback, each
 * injected through a setter after construction. Every navigation helper forwards to the navigator
 * and silently does nothing while it is null, so calls made before setNavigator are dropped.
 * clearReferences releases the view and callback but keeps the navigator.
 */
package core.presenter;

import android.content.Intent;
import android.os.Bundle;

import app.host.PageFlowActivity;
import app.host.PageNavigator;

public abstract class BasePresenter<VIEW> {
    public VIEW view;
    public PageNavigator navigator;
    public PageFlowActivity callback;

    public void clearReferences() {
        view = null;
        callback = null;
    }

    public void onStart2() {
    }

    public void onStop() {
    }

    // Asks the navigator to open the given page
    public void navigate(String pageKey, Bundle bundle, int requestCode) {
        if (navigator != null) {
            navigator.navigateTo(pageKey, bundle, requestCode);
        }
    }

    /**
     * Resets the page stack to the given page with the flag fixed to false.
     */
    public void navigateDefault(String pageKey, Bundle bundle) {
        navigateWithFlag(pageKey, bundle, false);
    }

    public void navigateWithFlag(String pageKey, Bundle bundle, boolean ack) {
        if (navigator != null) {
            navigator.resetPagesTo(pageKey, bundle, ack);
        }
    }

    /**
     * Opens the fixed web view page key, passing the caller's bundle and request code.
     */
    public void openWebView(Bundle bundle, int requestCode) {
        if (navigator != null) {
            navigator.navigateTo("qihoo_account_web_view", bundle, requestCode);
        }
    }

    // Optional hooks
    public boolean handleBackPressed() {
        // Not handled by default
        return false;
    }

    public void onRestoreState(Bundle savedInstanceState) {

    }

    public void setView(VIEW view) {
        this.view = view;
    }

    public void setCallback(PageFlowActivity callback) {
        this.callback = callback;
    }

    public void setNavigator(PageNavigator pageNavigator) {
        this.navigator = pageNavigator;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
