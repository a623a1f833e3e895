package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's Legend (library not served); the charts here draw none while it is disabled. */
public class Legend extends ComponentBase {
}
