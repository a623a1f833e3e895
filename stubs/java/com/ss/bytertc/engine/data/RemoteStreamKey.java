package com.ss.bytertc.engine.data;

/* Stand-in for the ByteDance RTC SDK (closed SDK; the RTC service is not rebuilt). */
public class RemoteStreamKey {
    public String roomId;
    public String userId;
    public StreamIndex streamIndex = StreamIndex.STREAM_INDEX_MAIN;

    @Override
    public String toString() {
        return "RemoteStreamKey{" + roomId + "/" + userId + "}";
    }
}
