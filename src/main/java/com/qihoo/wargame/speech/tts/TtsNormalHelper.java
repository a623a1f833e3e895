package com.qihoo.wargame.speech.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Reads the AI's answers aloud with the platform text-to-speech engine. Text given before the
 * engine is ready is spoken once it is.
 */
public class TtsNormalHelper implements TextToSpeech.OnInitListener {
    private final TextToSpeech tts;
    private boolean ready;
    private String pending;

    public TtsNormalHelper(Context context) {
        tts = new TextToSpeech(context.getApplicationContext(), this);
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            return;
        }
        tts.setLanguage(Locale.CHINESE);
        ready = true;
        if (pending != null) {
            speak(pending);
            pending = null;
        }
    }

    public void speak(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!ready) {
            pending = text;
            return;
        }
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "wowo_answer");
    }

    public void stop() {
        pending = null;
        if (ready) {
            tts.stop();
        }
    }

    /** Stops speaking and frees the engine; the helper is not used afterwards. */
    public void release() {
        stop();
        ready = false;
        tts.shutdown();
    }
}
