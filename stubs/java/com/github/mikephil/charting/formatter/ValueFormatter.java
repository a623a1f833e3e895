package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarEntry;

import java.text.DecimalFormat;

/** Stand-in for MPAndroidChart's ValueFormatter (library not served): turns values into labels. */
public abstract class ValueFormatter {
    private final DecimalFormat format = new DecimalFormat("#.#");

    /**
     * This stub rounds to one decimal with "#.#"; MPAndroidChart returns String.valueOf(value).
     */
    public String getFormattedValue(float value) {
        return format.format(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getPointLabel(Entry entry) {
        return getFormattedValue(entry.getY());
    }

    public String getRadarLabel(RadarEntry radarEntry) {
        return getFormattedValue(radarEntry.getY());
    }
}
