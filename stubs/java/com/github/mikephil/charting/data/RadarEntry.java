package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's RadarEntry: one value on a spoke of the radar; the spoke is the
 * entry's index in its data set.
 */
public class RadarEntry extends Entry {

    public RadarEntry(float value) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }
}
