package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart's Entry (library not served): a point (x, y). */
public class Entry extends BaseEntry {
    private float x;

    public Entry() {
    }

    public Entry(float x, float y) {
        super(y);
        this.x = x;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }
}
