package com.ss.bytertc.engine.data;

/* Stand-in for the ByteDance RTC SDK (closed SDK; the RTC service is not rebuilt). */
public class AudioPropertiesInfo {
    /** Linear volume, 0 to 255. */
    public int linearVolume;
}
