package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Stand-in for MPAndroidChart's ColorTemplate (library not served). */
public final class ColorTemplate {
    /** Marks "no colour set". */
    public static final int COLOR_NONE = 0x00112233;

    private ColorTemplate() {
    }

    public static int colorWithAlpha(int color, int alpha) {
        return (color & 0xffffff) | ((alpha & 0xff) << 24);
    }

    public static int rgb(String hex) {
        return Color.parseColor(hex);
    }
}
