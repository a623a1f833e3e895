package com.ss.bytertc.engine.handler;

import com.ss.bytertc.engine.data.LocalAudioPropertiesInfo;
import com.ss.bytertc.engine.data.RecordingInfo;
import com.ss.bytertc.engine.data.RecordingProgress;
import com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo;
import com.ss.bytertc.engine.data.RemoteStreamKey;
import com.ss.bytertc.engine.data.StreamIndex;
import com.ss.bytertc.engine.type.FirstFramePlayState;
import com.ss.bytertc.engine.type.RtcUser;

/* Stand-in for the ByteDance RTC SDK (closed SDK; the RTC service is not rebuilt). */
/** Engine events; the app overrides the ones it listens for. */
public abstract class IRTCVideoEventHandler {
    public void onFirstRemoteAudioFrame(RemoteStreamKey key) {
    }

    public void onAudioFramePlayStateChanged(String roomId, RtcUser user, FirstFramePlayState state) {
    }

    public void onLocalAudioPropertiesReport(LocalAudioPropertiesInfo[] infos) {
    }

    public void onRemoteAudioPropertiesReport(RemoteAudioPropertiesInfo[] infos, int totalRemoteVolume) {
    }

    public void onRecordingProgressUpdate(StreamIndex index, RecordingProgress progress, RecordingInfo info) {
    }

    public void onUserStartAudioCapture(String roomId, String userId) {
    }
}
