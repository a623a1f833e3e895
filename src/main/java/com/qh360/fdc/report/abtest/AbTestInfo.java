/*
 * Holds one A/B test assignment and moves it between processes through an Android Parcel: enabled
 * and forced flags, the test, group and tag names, and two Bundles. The Parcel constructor,
 * reached through CREATOR, must read fields in exactly the order writeToParcel writes them: two
 * flag bytes, then three strings, then extras, then extraData.
 */
package com.qh360.fdc.report.abtest;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo.sdk.report.abtest.ABTestConfig;

public class AbTestInfo implements Parcelable {

    public boolean enabled = false;

    /**
     * 强制显示
     */
    public boolean forced = false;

    /**
     * 橙测试的名称
     */
    public String testName;

    /**
     * 橙测试的分组的名称
     */
    public String groupName;

    /**
     * 橙测试分组的标记，用户自定义的数据.
     */
    public String tag;

    /**
     * ABTest的配置信息
     */
    public ABTestConfig config;

    /**
     * custom data
     */
    public Bundle extras = new Bundle();

    public Bundle extraData;

    public AbTestInfo(Parcel in) {
        // Each boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        enabled = in.readByte() != 0;
        forced = in.readByte() != 0;
        testName = in.readString();
        groupName = in.readString();
        tag = in.readString();
        // Both Bundles are read with this class's class loader so their contents can be unpacked.
        extras = in.readBundle(getClass().getClassLoader());
        extraData = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<AbTestInfo> CREATOR = new Creator<AbTestInfo>() {
        @Override
        public AbTestInfo createFromParcel(Parcel in) {
            return new AbTestInfo(in);
        }

        @Override
        public AbTestInfo[] newArray(int size) {
            return new AbTestInfo[size];
        }
    };

    public AbTestInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing and throws nothing.
        if (dest == null) {
            return;
        }
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (forced ? 1 : 0));
        dest.writeString(testName);
        dest.writeString(groupName);
        dest.writeString(tag);
        dest.writeBundle(extras);
        dest.writeBundle(extraData);
    }

}
