package com.bytedance.speech.speechengine;

import android.app.Application;
import android.content.Context;

/** Stand-in for the ByteDance speech SDK's engine factory (closed SDK; the ASR service is not rebuilt). */
public class SpeechEngineGenerator {
    public static boolean PrepareEnvironment(Context context, Application application) {
        return true;
    }

    public static SpeechEngine getInstance() {
        return new SpeechEngine();
    }
}
