package com.ss.bytertc.engine.type;

/* Stand-in for the ByteDance RTC SDK (closed SDK; the RTC service is not rebuilt). */
public enum AudioScenarioType {
    AUDIO_SCENARIO_MUSIC,
    AUDIO_SCENARIO_COMMUNICATION,
    AUDIO_SCENARIO_MEDIA
}
