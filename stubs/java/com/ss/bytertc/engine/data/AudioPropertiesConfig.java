package com.ss.bytertc.engine.data;

/* Stand-in for the ByteDance RTC SDK (closed SDK; the RTC service is not rebuilt). */
public class AudioPropertiesConfig {
    public int interval;
    public boolean enableSpectrum;
    public boolean enableVad;

    public AudioPropertiesConfig(int interval, boolean enableSpectrum, boolean enableVad) {
        this.interval = interval;
        this.enableSpectrum = enableSpectrum;
        this.enableVad = enableVad;
    }
}
