package com.qihoo360.ld.sdk;

/** Stand-in for the LD device-id SDK's result (closed SDK). */
public class DeviceIdInfo {
    private final String oaid;
    private final boolean supported;

    public DeviceIdInfo(String oaid, boolean supported) {
        this.oaid = oaid;
        this.supported = supported;
    }

    public String getOAID() {
        return oaid;
    }

    public boolean isSupported() {
        return supported;
    }
}
