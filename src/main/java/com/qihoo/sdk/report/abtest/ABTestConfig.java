/*
 * Holds one A/B test configuration and passes it between components as a Parcelable. writeToParcel
 * writes the two flags, three strings and two bundles in a fixed order, and the Parcel constructor
 * reads them back in that same order.
 */
package com.qihoo.sdk.report.abtest;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import reportutil.AuthHelper;

/**
 * A/B测试配置信息
 */
public class ABTestConfig implements Parcelable {
    public boolean enabled = false;
    public boolean forceRefresh = false;
    public String testName;
    public String planName;
    public String planId;
    public Bundle varsBundle;
    public Bundle extras = new Bundle();
    /**
     * Not written to the parcel, so a copy made through CREATOR always has this field null.
     */
    public AuthHelper authHelper;

    public ABTestConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null parcel is ignored and nothing is written.
        if (null == parcel) {
            return;
        }
        parcel.writeByte(enabled ? (byte) 1 : (byte) 0);
        parcel.writeByte(forceRefresh ? (byte) 1 : (byte) 0);
        parcel.writeString(testName);
        parcel.writeString(planName);
        parcel.writeString(planId);
        parcel.writeBundle(extras);
        parcel.writeBundle(varsBundle);
    }

    public ABTestConfig(Parcel in) {
        enabled = in.readByte() != 0;
        forceRefresh = in.readByte() != 0;
        testName = in.readString();
        planName = in.readString();
        planId = in.readString();
        // Reads extras before varsBundle to mirror writeToParcel; the class loader lets Parcelable
        // values inside each bundle be recreated.
        extras = in.readBundle(getClass().getClassLoader());
        varsBundle = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<ABTestConfig> CREATOR = new Creator<ABTestConfig>() {
        @Override
        public ABTestConfig createFromParcel(Parcel in) {
            return new ABTestConfig(in);
        }

        @Override
        public ABTestConfig[] newArray(int size) {
            return new ABTestConfig[size];
        }
    };
}
