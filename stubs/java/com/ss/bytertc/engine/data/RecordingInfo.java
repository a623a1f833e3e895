package com.ss.bytertc.engine.data;

/* Stand-in for the ByteDance RTC SDK (closed SDK; the RTC service is not rebuilt). */
public class RecordingInfo {
    public String filePath;
}
