/*
 * Holds push-connection timeouts, retry delays and heartbeat settings, both as one lazily created
 * process-wide instance and as a Parcelable copy. Fields are public and the getters and setters
 * are plain and unsynchronized. writeToParcel and createFromParcel move the same eighteen fields
 * in the same order. createFromParcel builds a new object rather than the shared instance, so a
 * receiver must keep the returned copy.
 */
package com.qihoo.push.config;

import android.os.Parcel;
import android.os.Parcelable;

public class StackConfig implements Parcelable {

    /**
     * Durations are written as seconds times 1000, so 15 * 1000 gives 15,000.
     */
    public long connectingTimeOut = 15 * 1000;

    public long pongTimeOut = 15 * 1000;

    public long bindAckTimeOut = 15 * 1000;

    public long unBindAckTimeOut = 15 * 1000;

    /**
     * The product is computed in int before widening to long: 86,400,000 fits, but a factor of
     * about 25 days or more would overflow first unless one operand is long.
     */
    public long dispatcherConfigTimeOut = 24 * 60 * 60 * 1000;

    /**
     * Defaults to an empty string, not null; writeString and readString carry null as well.
     */
    public String appId = "";

    public String dispatcherUser = "";

    public int dispatcherIPMaxRetry = 3;

    public long wifiRemoteCheckTimeOut = 5 * 60 * 1000;

    public long wapRemoteCheckTimeOut = 60 * 1000;

    public long otherRemoteCheckTimeOut = 3 * 60 * 1000;

    /**
     * The three pending times rise from 2,000 to 10,000 to 15,000.
     */
    public long firstRetryPendingTime = 2 * 1000;

    public long secondRetryPendingTime = 10 * 1000;

    public long moreRetryPendingTime = 15 * 1000;

    /**
     * Heartbeat: the interval between pings, the default it returns to and how long a pong may take
     * (ms). PushClientConfig.setHeartBeatTimeOut sets all three.
     */
    public long heartbeatInterval = 4 * 60 * 1000;

    public long defaultHeartbeatInterval = 4 * 60 * 1000;

    public long heartbeatTimeout = 4 * 60 * 1000;

    /**
     * volatile lets a thread that sees a non-null reference in getInstance also see the fully
     * constructed object.
     */
    public static volatile StackConfig instance = null;

    public long mDispatcherFailedNextPending = 5 * 1000;

    /**
     * Private, so only getInstance and CREATOR create instances.
     */
    private StackConfig() {
    }

    public static StackConfig getInstance() {
        // The unlocked check skips locking once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (StackConfig.class) {
                if (instance == null) {
                    instance = new StackConfig();
                }
            }
        }
        return instance;
    }

    public long getWifiRemoteCheckTimeOut() {
        return wifiRemoteCheckTimeOut;
    }

    public void setWifiRemoteCheckTimeOut(long time) {
        this.wifiRemoteCheckTimeOut = time;
    }

    public long getWapRemoteCheckTimeOut() {
        return wapRemoteCheckTimeOut;
    }

    public void setWapRemoteCheckTimeOut(long time) {
        this.wapRemoteCheckTimeOut = time;
    }

    public long getOtherRemoteCheckTimeOut() {
        return otherRemoteCheckTimeOut;
    }

    public void setOtherRemoteCheckTimeOut(long time) {
        this.otherRemoteCheckTimeOut = time;
    }

    public long getConnectingTimeOut() {
        return connectingTimeOut;
    }

    public long getPongTimeOut() {
        return pongTimeOut;
    }

    public long getBindAckTimeOut() {
        return bindAckTimeOut;
    }

    public long getDispatcherConfigTimeOut() {
        return dispatcherConfigTimeOut;
    }

    public long getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(long heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public void setDefaultHeartbeatInterval(long defaultHeartbeatInterval) {
        this.defaultHeartbeatInterval = defaultHeartbeatInterval;
    }

    public void setHeartbeatTimeout(long heartbeatTimeout) {
        this.heartbeatTimeout = heartbeatTimeout;
    }

    public String getAppId() {
        return appId;
    }

    public String getDispatcherUser() {
        return dispatcherUser;
    }

    public int getDispatcherIPMaxRetry() {
        return dispatcherIPMaxRetry;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        // Builds a multi-line dump between begin and end markers.
        StringBuilder sbuffer = new StringBuilder();
        sbuffer.append("\n[====== Push StackConfig print begin ======]\n");
        sbuffer.append("connectingTimeOut:").append(connectingTimeOut).append("\n");
        sbuffer.append("pongTimeOut:").append(pongTimeOut).append("\n");
        sbuffer.append("bindAckTimeOut:").append(bindAckTimeOut).append("\n");
        sbuffer.append("unBindAckTimeOut:").append(unBindAckTimeOut).append("\n");
        sbuffer.append("dispatcherConfigTimeOut:").append(dispatcherConfigTimeOut).append("\n");
        sbuffer.append("appId:").append(appId).append("\n");
        sbuffer.append("dispatcherUser:").append(dispatcherUser).append("\n");
        sbuffer.append("dispatcherIPMaxRetry:").append(dispatcherIPMaxRetry).append("\n");
        sbuffer.append("wifiRemoteCheckTimeOut:").append(wifiRemoteCheckTimeOut).append("\n");
        sbuffer.append("wapRemoteCheckTimeOut:").append(wapRemoteCheckTimeOut).append("\n");
        sbuffer.append("otherRemoteCheckTimeOut:").append(otherRemoteCheckTimeOut).append("\n");
        sbuffer.append("firstRetryPendingTime:").append(firstRetryPendingTime).append("\n");
        sbuffer.append("secondRetryPendingTime:").append(secondRetryPendingTime).append("\n");
        sbuffer.append("moreRetryPendingTime:").append(moreRetryPendingTime).append("\n");
        sbuffer.append("mDispatcherFailedNextPending:").append(mDispatcherFailedNextPending).append("\n");
        sbuffer.append("[====== Push StackConfig print end ======]\n");
        return sbuffer.toString();
    }


    /**
     * Android locates this by the field name CREATOR when it rebuilds a StackConfig from a Parcel.
     */
    public static final Parcelable.Creator<StackConfig> CREATOR = new Parcelable.Creator<StackConfig>() {
        @Override
        public StackConfig[] newArray(int size) {
            return new StackConfig[size];
        }

        @Override
        public StackConfig createFromParcel(Parcel source) {
            // The private constructor is reachable here because this anonymous class is nested
            // inside StackConfig, and it starts from the field defaults.
            StackConfig config = new StackConfig();
            // A Parcel has no field names, so these reads must match writeToParcel call for call;
            // swapping two readLong calls silently exchanges values, and misplacing the String or
            // int read shifts every later field.
            config.connectingTimeOut = source.readLong();
            config.pongTimeOut = source.readLong();
            config.bindAckTimeOut = source.readLong();
            config.unBindAckTimeOut = source.readLong();
            config.dispatcherConfigTimeOut = source.readLong();
            config.appId = source.readString();
            config.dispatcherUser = source.readString();
            config.dispatcherIPMaxRetry = source.readInt();
            config.wifiRemoteCheckTimeOut = source.readLong();
            config.wapRemoteCheckTimeOut = source.readLong();
            config.otherRemoteCheckTimeOut = source.readLong();
            config.firstRetryPendingTime = source.readLong();
            config.secondRetryPendingTime = source.readLong();
            config.moreRetryPendingTime = source.readLong();
            config.mDispatcherFailedNextPending = source.readLong();
            // The heartbeat trio comes last here and in writeToParcel, after
            // mDispatcherFailedNextPending.
            config.heartbeatInterval = source.readLong();
            config.defaultHeartbeatInterval = source.readLong();
            config.heartbeatTimeout = source.readLong();

            return config;
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout that createFromParcel reads back; a new field must go at the
        // same position in both methods.
        dest.writeLong(this.connectingTimeOut);
        dest.writeLong(this.pongTimeOut);
        dest.writeLong(this.bindAckTimeOut);
        dest.writeLong(this.unBindAckTimeOut);
        dest.writeLong(this.dispatcherConfigTimeOut);
        dest.writeString(this.appId);
        dest.writeString(this.dispatcherUser);
        dest.writeInt(this.dispatcherIPMaxRetry);
        dest.writeLong(this.wifiRemoteCheckTimeOut);
        dest.writeLong(this.wapRemoteCheckTimeOut);
        dest.writeLong(this.otherRemoteCheckTimeOut);
        dest.writeLong(this.firstRetryPendingTime);
        dest.writeLong(this.secondRetryPendingTime);
        dest.writeLong(this.moreRetryPendingTime);
        dest.writeLong(this.mDispatcherFailedNextPending);
        dest.writeLong(this.heartbeatInterval);
        dest.writeLong(this.defaultHeartbeatInterval);
        dest.writeLong(this.heartbeatTimeout);
    }
}
