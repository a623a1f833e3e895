/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves:
 * only the members the app calls, written from its callers. See README.
 */
package com.github.mikephil.charting.data;

/** One value of a data set, at x. */
public class Entry {
    private android.graphics.drawable.Drawable mIcon;
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public android.graphics.drawable.Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(android.graphics.drawable.Drawable icon) {
        mIcon = icon;
    }
}
