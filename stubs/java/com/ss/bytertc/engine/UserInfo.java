package com.ss.bytertc.engine;

/* Stand-in for the ByteDance RTC SDK (closed SDK; the RTC service is not rebuilt). */
public class UserInfo {
    private final String uid;
    private final String extraInfo;

    public UserInfo(String uid, String extraInfo) {
        this.uid = uid;
        this.extraInfo = extraInfo;
    }

    public String getUid() {
        return uid;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
