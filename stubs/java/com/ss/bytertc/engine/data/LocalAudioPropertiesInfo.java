package com.ss.bytertc.engine.data;

/* Stand-in for the ByteDance RTC SDK (closed SDK; the RTC service is not rebuilt). */
public class LocalAudioPropertiesInfo {
    public StreamIndex streamIndex = StreamIndex.STREAM_INDEX_MAIN;
    public AudioPropertiesInfo audioPropertiesInfo = new AudioPropertiesInfo();
}
