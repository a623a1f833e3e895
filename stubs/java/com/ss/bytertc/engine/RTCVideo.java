package com.ss.bytertc.engine;

import android.content.Context;

import com.ss.bytertc.engine.data.AudioPropertiesConfig;
import com.ss.bytertc.engine.handler.IRTCVideoEventHandler;
import com.ss.bytertc.engine.type.AnsMode;
import com.ss.bytertc.engine.type.AudioScenarioType;

/* Stand-in for the ByteDance RTC SDK (closed SDK; the RTC service is not rebuilt). */
/** The engine: one per process; it makes rooms and reports audio capture to its handler. */
public class RTCVideo {
    private static RTCVideo instance;
    private final IRTCVideoEventHandler handler;
    private boolean capturing;

    private RTCVideo(IRTCVideoEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RTCVideo createRTCVideo(Context context, String appId, IRTCVideoEventHandler handler,
                                                       Object eglContext, Object parameters) {
        if (instance == null) {
            instance = new RTCVideo(handler);
        }
        return instance;
    }

    public static synchronized void destroyRTCVideo() {
        instance = null;
    }

    public RTCRoom createRTCRoom(String roomId) {
        return new RTCRoom(roomId);
    }

    /**
     * Only sets a flag; unlike the SDK, no microphone is opened.
     */
    public void startAudioCapture() {
        capturing = true;
    }

    public void stopAudioCapture() {
        capturing = false;
    }

    public boolean isAudioCapturing() {
        return capturing;
    }

    public void setAnsMode(AnsMode mode) {
    }

    public void setAudioScenario(AudioScenarioType type) {
    }

    /**
     * Does nothing, so no audio property reports reach the handler; the SDK sends them at the
     * configured interval.
     */
    public void enableAudioPropertiesReport(AudioPropertiesConfig config) {
    }

    public IRTCVideoEventHandler getHandler() {
        return handler;
    }
}
