package com.qihoo360.ld.sdk;

/** Stand-in for the LD device-id SDK's callback (closed SDK). */
public interface DeviceIdCallback {
    void onValue(DeviceIdInfo info);
}
