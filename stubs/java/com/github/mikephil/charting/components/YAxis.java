package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis: on a radar chart, the value scale whose entries are the
 * rings of the web.
 */
public class YAxis extends AxisBase {

    /** Spreads mLabelCount entries evenly over the axis range, both ends included. */
    public void computeEntries() {
        int count = Math.max(2, mLabelCount);
        mEntries = new float[count];
        float step = mAxisRange / (count - 1);
        for (int i = 0; i < count; i++) {
            mEntries[i] = mAxisMinimum + step * i;
        }
        mEntryCount = count;
    }
}
