package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for LoadSir's Callback (the library is not served by a registry): one state view that a
 * LoadService lays over its target. Written from the app's callers (placeholder.BasePlaceholder and
 * its subclasses).
 */
public abstract class Callback {
    /** Layout of the state view; 0 means the target itself is shown. */
    public abstract int getLayoutId();

    /** Called each time the state view is shown. */
    public void startLoadingAnimation(Context context, View rootView) {
    }

    /** Whether the state view fills its container in both directions. */
    public boolean isFullScreen(Context context, View rootView) {
        return false;
    }

    /** Reload request from a tap on a state view. */
    public interface OnReloadListener {
        void onReload(View view);
    }
}
