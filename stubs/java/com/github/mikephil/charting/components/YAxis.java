/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves:
 * only the members the app calls, written from its callers. See README.
 */
package com.github.mikephil.charting.components;

/** A y axis (the radar's value axis, or a line chart's left or right axis). */
public class YAxis extends AxisBase {
}
