package com.qihoo.mysdk.report.abtest;

import provider.ConfigProvider;

/**
 * Stand-in for the AB-test SDK's start settings (closed SDK): the fields StatAgent.init fills.
 */
public class ABTestConfig {
    /** Debug mode. */
    public boolean b;
    /** Channel. */
    public String d;
    /** User id. */
    public String e;
    /** Settings the app hands on. */
    public ConfigProvider h;
}
