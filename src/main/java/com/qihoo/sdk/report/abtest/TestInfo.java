/*
 * Describes one experiment plan that a user may be assigned to, in two forms: a Parcelable for
 * passing between components, and a JSON object that toString pretty-prints for logging. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so a new field
 * has to go in at the same position in both.
 */
package com.qihoo.sdk.report.abtest;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.session2.AgentUtil;
import reportutil.BundleUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实验测试信息
 */
public class TestInfo implements Parcelable {
    public String testName;
    public String planName;
    public int planIndex;
    public String testId;
    public String planId;
    public Bundle vars;
    public String[] metrics;
    public boolean joinTest = false;

    public TestInfo() {
    }

    public TestInfo(Parcel in) {
        this.testName = in.readString();
        this.planName = in.readString();
        this.planIndex = in.readInt();
        this.testId = in.readString();
        this.planId = in.readString();
        this.vars = in.readBundle();
        this.metrics = in.createStringArray();
        this.joinTest = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * putOpt skips keys whose value is null, so missing ids or names are simply absent, while
     * planIndex and isJoinTest always appear. The metrics array is added under the key metric only
     * when metrics is non-null, and vars is converted through BundleUtils.
     */
    public final JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("testId", testId);
        jsonObject.putOpt("planId", planId);
        jsonObject.putOpt("testName", testName);
        jsonObject.putOpt("planName", planName);
        jsonObject.putOpt("planIndex", planIndex);
        jsonObject.putOpt("isJoinTest", joinTest);
        if (null != metrics) {
            JSONArray metricsArray = new JSONArray();
            for (String metric : metrics) {
                metricsArray.put(metric);
            }
            jsonObject.putOpt("metric", metricsArray);
        }
        jsonObject.putOpt("vars", BundleUtils.toJson(vars));
        return jsonObject;
    }

    @Override
    public String toString() {
        try {
            // Indents two spaces per level; any failure is logged, and the method then returns
            // null instead of a string.
            return toJsonObject().toString(2);
        } catch (Throwable e) {
            AgentUtil.logError("TestInfo", "error dump testinfo.", e);
            return null;
        }
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Errors are logged and swallowed, so callers never get an exception from this method.
        try {
            dest.writeString(this.testName);
            dest.writeString(this.planName);
            dest.writeInt(this.planIndex);
            dest.writeString(this.testId);
            dest.writeString(this.planId);
            dest.writeBundle(this.vars);
            dest.writeStringArray(this.metrics);
            dest.writeByte(joinTest ? (byte)1: (byte)0);
        } catch (Throwable throwable) {
            AgentUtil.logError("TestInfo", "writeToParcel", throwable);
        }
    }

    public static final Creator<TestInfo> CREATOR = new Creator<TestInfo>() {
        @Override
        public TestInfo createFromParcel(Parcel in) {
            return new TestInfo(in);
        }

        @Override
        public TestInfo[] newArray(int size) {
            return new TestInfo[size];
        }
    };
}
