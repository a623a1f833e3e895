package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's RadarData: the data sets of a radar chart.
 */
public class RadarData {
    private final List<IRadarDataSet> mDataSets;

    public RadarData() {
        mDataSets = new ArrayList<>();
    }

    public RadarData(List<IRadarDataSet> dataSets) {
        mDataSets = dataSets != null ? dataSets : new ArrayList<IRadarDataSet>();
    }

    public List<IRadarDataSet> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public IRadarDataSet getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    /** The data set with the most entries; the spokes of the web follow it. */
    public IRadarDataSet getMaxEntryCountSet() {
        IRadarDataSet max = mDataSets.isEmpty() ? null : mDataSets.get(0);
        for (IRadarDataSet set : mDataSets) {
            if (set.getEntryCount() > max.getEntryCount()) {
                max = set;
            }
        }
        return max;
    }

    /** All entries of all data sets. */
    public int getEntryCount() {
        int count = 0;
        for (IRadarDataSet set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (IRadarDataSet set : mDataSets) {
            min = Math.min(min, set.getYMin());
        }
        return mDataSets.isEmpty() ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (IRadarDataSet set : mDataSets) {
            max = Math.max(max, set.getYMax());
        }
        return mDataSets.isEmpty() ? 0f : max;
    }

    public void setValueTextSize(float size) {
        for (IRadarDataSet set : mDataSets) {
            if (set instanceof RadarDataSet) {
                ((RadarDataSet) set).setValueTextSize(size);
            }
        }
    }

    public void setValueTextColor(int color) {
        for (IRadarDataSet set : mDataSets) {
            if (set instanceof RadarDataSet) {
                ((RadarDataSet) set).setValueTextColor(color);
            }
        }
    }

    public void setDrawValues(boolean enabled) {
        for (IRadarDataSet set : mDataSets) {
            if (set instanceof RadarDataSet) {
                ((RadarDataSet) set).setDrawValues(enabled);
            }
        }
    }
}
