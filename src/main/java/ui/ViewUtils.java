/*
 * Null-tolerant visibility setters: a null view is skipped, and hiding uses GONE so the view gives
 * up its layout space.
 */
package ui;

import android.view.View;

/**
 * Shows or hides a view.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
