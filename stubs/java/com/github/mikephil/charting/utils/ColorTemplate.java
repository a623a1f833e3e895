package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Stand-in for MPAndroidChart's ColorTemplate: the "no colour" marker and alpha blending.
 */
public final class ColorTemplate {
    /** Marks a colour that is not set. */
    public static final int COLOR_NONE = 0x00112233;

    private ColorTemplate() {
    }

    public static int colorWithAlpha(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
