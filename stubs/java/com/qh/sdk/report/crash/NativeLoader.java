package com.qh.sdk.report.crash;

/**
 * Stand-in for the native crash collector of the statistics SDK (closed SDK with a native
 * library, qhsdk-crash, which does not ship here). NativeCrashReporter.init first loads that
 * library, so on this build it stops there; the collector itself keeps the dump folder it is given.
 */
public class NativeLoader {
    public static volatile String dumpPath;

    public static void initNativeCrashCollect(String path) {
        dumpPath = path;
    }
}
