/*
 * Stand-in for PanelSwitchHelper (com.effective.android:panelSwitchHelper-androidx), which no
 * registry here serves. It switches between the soft keyboard and the app's panels (emoji, gif,
 * more) with only the members the app calls.
 */
package com.effective.android.panel.utils;

import android.content.Context;

public final class PanelUtil {
    /** Height of the soft keyboard last shown; a fixed share of the screen here. */
    public static int getKeyBoardHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels * 2 / 5;
    }

    private PanelUtil() {
    }
}
