package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description: the chart's caption (none is drawn here).
 */
public class Description extends ComponentBase {
}
