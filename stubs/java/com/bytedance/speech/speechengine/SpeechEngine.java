/*
 * A recorder thread reads the microphone while the recording flag holds and appends to a buffer
 * guarded by the engine's lock. Ending the input clears the flag, waits up to one second for that
 * thread, then sends the bytes from a new thread. Listeners therefore receive messages on
 * background threads, not on the main one.
 */
package com.bytedance.speech.speechengine;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ByteDance speech SDK's ASR engine (closed SDK; the ASR service is not rebuilt).
 * Directive 1000 starts recording 16 kHz mono PCM from the microphone; 1001 ends the input and
 * sends the recording to the speech-to-text address, whose JSON answer is reported as the final
 * result (message 1204); 1100 and 2001 stop without a result. Messages: 1001 started, 1002
 * stopped, 1003 error ({"err_code","err_msg"}), 1204 final result.
 * The address is the system property "wows.asr.base" or else "wows.api.base" (the stand-in API
 * server) followed by the "asr_uri" option; the recording is POSTed there as
 * application/octet-stream.
 */
public class SpeechEngine {
    public static final int MESSAGE_TYPE_ENGINE_START = 1001;
    public static final int MESSAGE_TYPE_ENGINE_STOP = 1002;
    public static final int MESSAGE_TYPE_ENGINE_ERROR = 1003;
    public static final int MESSAGE_TYPE_FINAL_RESULT = 1204;
    private static final int SAMPLE_RATE = 16000;

    public interface SpeechListener {
        void onSpeechMessage(int type, byte[] data, int len);
    }

    private final Map<String, Object> options = new HashMap<>();
    private SpeechListener listener;
    private Context context;
    private volatile boolean recording;
    private Thread recorderThread;
    private ByteArrayOutputStream audio = new ByteArrayOutputStream();

    public void createEngine() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getVersion() {
        return "stand-in";
    }

    public void setOptionString(String key, String value) {
        options.put(key, value);
    }

    public void setOptionInt(String key, int value) {
        options.put(key, value);
    }

    public void setOptionBoolean(String key, boolean value) {
        options.put(key, value);
    }

    public int initEngine() {
        return 0;
    }

    public void setListener(SpeechListener listener) {
        this.listener = listener;
    }

    public int sendDirective(int directive, String data) {
        switch (directive) {
            case 1000:
                startRecording();
                return 0;
            case 1001:
                final byte[] recorded = stopRecording();
                new Thread(() -> recognize(recorded), "asr-request").start();
                return 0;
            case 1100:
            case 2001:
                if (recording) {
                    stopRecording();
                    send(MESSAGE_TYPE_ENGINE_STOP, "{}");
                }
                return 0;
            default:
                return 0;
        }
    }

    public void destroyEngine() {
        stopRecording();
        listener = null;
    }

    private synchronized void startRecording() {
        if (recording) {
            return;
        }
        audio = new ByteArrayOutputStream();
        recording = true;
        recorderThread = new Thread(this::record, "asr-recorder");
        recorderThread.start();
        send(MESSAGE_TYPE_ENGINE_START, "{}");
    }

    private void record() {
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 3200);
        AudioRecord recorder = null;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            recorder.startRecording();
            byte[] buffer = new byte[size];
            while (recording) {
                int n = recorder.read(buffer, 0, buffer.length);
                if (n > 0) {
                    synchronized (this) {
                        audio.write(buffer, 0, n);
                    }
                }
                Thread.sleep(20);
            }
        } catch (Exception | Error e) {
            recording = false;
        } finally {
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (Exception ignored) {
                }
                recorder.release();
            }
        }
    }

    private byte[] stopRecording() {
        recording = false;
        Thread t = recorderThread;
        recorderThread = null;
        if (t != null) {
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (this) {
            return audio.toByteArray();
        }
    }

    private void recognize(byte[] recorded) {
        // An empty recording, for example when the recorder failed at once and cleared the flag,
        // gives error 1013 and then stop, with no request sent.
        if (recorded.length == 0) {
            send(MESSAGE_TYPE_ENGINE_ERROR, "{\"err_code\":1013,\"err_msg\":\"no audio\"}");
            send(MESSAGE_TYPE_ENGINE_STOP, "{}");
            return;
        }
        try {
            String base = System.getProperty("wows.asr.base", System.getProperty("wows.api.base", "http://127.0.0.1:8080/"));
            Object uri = options.get("asr_uri");
            String path = uri == null ? "api/v2/asr" : uri.toString();
            // Trailing slashes of the base and leading slashes of the path are trimmed, so the two
            // are always joined by exactly one slash.
            URL url = new URL(base.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", ""));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(recorded);
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            String json = body.toString(StandardCharsets.UTF_8.name());
            if (code < 400) {
                send(MESSAGE_TYPE_FINAL_RESULT, json);
            } else {
                send(MESSAGE_TYPE_ENGINE_ERROR, "{\"err_code\":" + code + ",\"err_msg\":\"http " + code + "\"}");
            }
        } catch (Exception e) {
            send(MESSAGE_TYPE_ENGINE_ERROR, "{\"err_code\":-1,\"err_msg\":\"" + e.getClass().getSimpleName() + "\"}");
        }
        send(MESSAGE_TYPE_ENGINE_STOP, "{}");
    }

    private void send(int type, String json) {
        SpeechListener l = listener;
        if (l != null) {
            byte[] data = json.getBytes(StandardCharsets.UTF_8);
            l.onSpeechMessage(type, data, data.length);
        }
    }
}
