package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend: the key of the data sets (none is drawn here).
 */
public class Legend extends ComponentBase {
}
