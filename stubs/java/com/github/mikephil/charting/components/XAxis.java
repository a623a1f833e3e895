package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis: on a radar chart, the labels around the web. The label
 * sizes are worked out by the axis renderer (computeSize).
 */
public class XAxis extends AxisBase {
    public int mLabelWidth = 1;
    public int mLabelHeight = 1;
    public int mLabelRotatedWidth = 1;
    public int mLabelRotatedHeight = 1;
    protected float mLabelRotationAngle = 0f;

    public float getLabelRotationAngle() {
        return mLabelRotationAngle;
    }

    public void setLabelRotationAngle(float angle) {
        mLabelRotationAngle = angle;
    }
}
