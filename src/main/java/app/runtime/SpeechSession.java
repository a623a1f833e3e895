/*
 * Holds mutable state for one speech task: its text, speech engine, host activity, a worker thread
 * and a progress counter out of a maximum of 100. init only stores the inputs and starts nothing;
 * stopThread tears the worker down.
 */
package app.runtime;

import android.app.Activity;

import com.bytedance.speech.speechengine.SpeechEngine;

public class SpeechSession {
    public Thread thread = null;
    public int progress = 0;
    public int maxProgress = 100;
    public String text = "";
    public Activity activity;
    public SpeechEngine engine = null;


    public void init(Activity context, String text, SpeechEngine engine) {
        this.text = text;
        this.engine = engine;

        activity = context;
    }

    public void stopThread() {
        if (thread == null) {
            return;
        }
        // Interrupting and then joining blocks the caller until the worker exits. If the caller is
        // itself interrupted while waiting, its interrupt flag is restored and the field is still
        // cleared.
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
    }
}
