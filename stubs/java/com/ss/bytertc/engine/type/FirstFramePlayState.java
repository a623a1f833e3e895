package com.ss.bytertc.engine.type;

/* Stand-in for the ByteDance RTC SDK (closed SDK; the RTC service is not rebuilt). */
public enum FirstFramePlayState {
    FIRST_FRAME_PLAY_STATE_PLAYING,
    FIRST_FRAME_PLAY_STATE_PLAYED
}
