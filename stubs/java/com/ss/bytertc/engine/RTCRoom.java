package com.ss.bytertc.engine;

import com.ss.bytertc.engine.handler.IRTCRoomEventHandler;
import com.ss.bytertc.engine.type.RTCRoomStats;

/* Stand-in for the ByteDance RTC SDK (closed SDK; the RTC service is not rebuilt). */
/** A room: joining reports state 0 (joined) to the handler, leaving reports onLeaveRoom. */
public class RTCRoom {
    private final String roomId;
    private IRTCRoomEventHandler handler;
    private boolean joined;
    private String token;

    RTCRoom(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isJoined() {
        return joined;
    }

    public String getToken() {
        return token;
    }

    public void setRTCRoomEventHandler(IRTCRoomEventHandler handler) {
        this.handler = handler;
    }

    /** Returns 0; a missing token fails the join with state -1. */
    public int joinRoom(String token, UserInfo userInfo, RTCRoomConfig config) {
        this.token = token;
        joined = token != null && !token.isEmpty();
        if (handler != null) {
            handler.onRoomStateChanged(roomId, userInfo == null ? "" : userInfo.getUid(), joined ? 0 : -1, "{}");
        }
        return 0;
    }

    /** Gives the joined room a renewed token without leaving it. */
    public int updateToken(String token) {
        this.token = token;
        return 0;
    }

    public int leaveRoom() {
        if (joined) {
            joined = false;
            if (handler != null) {
                handler.onLeaveRoom(new RTCRoomStats());
            }
        }
        return 0;
    }

    public void destroy() {
        joined = false;
        handler = null;
    }
}
