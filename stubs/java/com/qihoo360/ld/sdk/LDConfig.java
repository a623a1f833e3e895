package com.qihoo360.ld.sdk;

/** Stand-in for the LD device-id SDK's settings (closed SDK). */
public class LDConfig {
    private String appkey;
    private boolean log;
    private boolean msaSdk = true;

    public LDConfig setAppkey(String appkey) {
        this.appkey = appkey;
        return this;
    }

    public LDConfig enableLog() {
        log = true;
        return this;
    }

    public LDConfig disableMsaSdk() {
        msaSdk = false;
        return this;
    }
}
