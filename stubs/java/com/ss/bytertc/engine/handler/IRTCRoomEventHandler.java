package com.ss.bytertc.engine.handler;

import com.ss.bytertc.engine.type.MediaStreamType;
import com.ss.bytertc.engine.type.RTCRoomStats;

/* Stand-in for the ByteDance RTC SDK (closed SDK; the RTC service is not rebuilt). */
/** Room events; the app overrides the ones it listens for. */
public abstract class IRTCRoomEventHandler {
    /** state 0 means joined. */
    public void onRoomStateChanged(String roomId, String uid, int state, String extraInfo) {
    }

    public void onTokenWillExpire() {
    }

    public void onUserPublishStream(String uid, MediaStreamType type) {
    }

    public void onLeaveRoom(RTCRoomStats stats) {
    }
}
