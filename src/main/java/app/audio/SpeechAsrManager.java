/*
 * Wraps one speech engine instance for streaming recognition and turns its messages into EventBus
 * events. The constructor builds a SpeechSession and starts the engine: it sets options and calls
 * initEngine, and only on a zero result attaches the listener and hands the engine to the session.
 * Control calls for start, restart, end of input and capture go through sendDirective. Start and
 * restart create the engine again when a failed init left it null. Engine callbacks update the
 * recognizing flag or post JSON to the UI thread, where final results and error codes are
 * published.
 */
package app.audio;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.speech.speechengine.SpeechEngine;
import com.bytedance.speech.speechengine.SpeechEngineGenerator;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.route.Logger;

import app.runtime.SpeechSession;

import org.greenrobot.eventbus.EventBus;

import vf.IntValue;
import vf.TextWithFlag;

/**
 * 语音识别（基于 ByteDance Speech Engine）Manager。
 * 负责初始化、启动、重启、结束和释放引擎。
 */
public class SpeechAsrManager {
    public final Activity activity;

    public SpeechEngine speechEngine;
    /**
     * Set by engine message 1001 and cleared by message 1002 and by releaseEngine;
     * startEngineIfIdle reads it to decide whether to start the engine.
     */
    public boolean recognizing = false;
    /**
     * Millisecond timestamp set by beginAudioCapture. postResultToUi reads it for the first final
     * result and then resets it to 0; only a positive value produces a delay.
     */
    public long recognitionStartTime = -1;
    public String debugPath = null;
    public SpeechSession sessionHelper;

    /**
     * 构造器
     *
     * @param activity 用于运行 UI 回调
     */
    public SpeechAsrManager(Activity activity) {
        this.activity = activity;
        // The session must exist before startEngine runs, because a successful init hands the
        // engine to it.
        if (sessionHelper == null) {
            sessionHelper = new SpeechSession();
        }
        // 引擎未在运行时初始化引擎
        startEngineIfIdle();
    }

    /**
     * 引擎未在运行时初始化引擎。
     */
    public final void startEngineIfIdle() {
        if (!recognizing) {
            startEngine();
        }
    }

    /**
     * 开始识别：关闭自动停止，先同步停止引擎，成功后再启动。
     */
    public void startRecognition() {
        ensureEngine();
        if (speechEngine == null) {
            return;
        }

        // Only this entry point sets asr_auto_stop; restartRecognition sends the same directives
        // without touching it.
        this.speechEngine.setOptionBoolean("asr_auto_stop", false);

        // Directive 1000 is sent only when 2001 returns 0; a non-zero return leaves the engine as
        // it was and is not reported to the caller.
        int ret = this.speechEngine.sendDirective(2001, "");
        if (ret == 0) {
            this.speechEngine.sendDirective(1000, "");
        }
    }

    /**
     * 重启识别：先同步停止引擎，成功后再启动；引擎不存在时先创建。
     */
    public void restartRecognition() {
        ensureEngine();
        if (speechEngine == null) {
            return;
        }
        int ret = speechEngine.sendDirective(2001, "");
        if (ret == 0) {
            speechEngine.sendDirective(1000, "");
        }
    }

    /**
     * 结束本次录音 / 通知引擎停止接收输入
     */
    public void endAudioInput() {
        if (speechEngine != null) {
            // Does nothing when the engine is null, for example after a failed init or after
            // releaseEngine.
            speechEngine.sendDirective(1001, "");
        }
    }

    // 记录时间用于计算最终结果的响应时延
    public void beginAudioCapture() {
        // The time is stored before the directive, so the delay covers the whole request. The
        // engine is null after a failed init.
        recognitionStartTime = System.currentTimeMillis();
        if (speechEngine != null) {
            speechEngine.sendDirective(1100, "");
        }
        // sessionHelper is created in the constructor, so this call runs even when the engine is
        // null.
        sessionHelper.stopThread();
    }

    /**
     * 完全销毁引擎并释放资源
     */
    public final void releaseEngine() {
        // After this runs, ensureEngine and startEngineIfIdle both build a new engine on their
        // next call.
        recognizing = false;
        if (speechEngine != null) {
            speechEngine.destroyEngine();
            speechEngine = null;
        }
    }

    public void release() {
        releaseEngine();
    }

    /* ---------- 内部方法：engine 配置 / 启动 / listener / session ---------- */
    public final void ensureEngine() {
        if (speechEngine == null) {
            startEngine();
        }
    }

    public final void startEngine() {
        // 若没有指定 debugPath，默认在外部存储创建
        if (TextUtils.isEmpty(this.debugPath)) {
            //设置输出路径（app私有目录）
            this.debugPath = resolveDebugPath();
        }

        // An existing engine is reused and only a null field creates a new one, so repeated
        // startEngine calls reconfigure and re-init the same instance.
        if (speechEngine == null) {
            speechEngine = SpeechEngineGenerator.getInstance();
            speechEngine.createEngine();
            speechEngine.setContext(activity);
        }

        Logger.logDebug("SpeechDemo", "SDK 版本号: " + speechEngine.getVersion());

        configureEngineOptions();

        int initRet = speechEngine.initEngine();
        // On failure the listener and session are not set up. The engine is destroyed and set
        // to null, so ensureEngine will retry.
        if (initRet != 0) {
            showInitError("初始化失败，返回值: " + initRet);
            speechEngine.destroyEngine();
            speechEngine = null;
            return;
        }

        // The listener only forwards to onSpeechMessage2, which posts any JSON handling to the UI
        // thread through runOnUiThread.
        speechEngine.setListener(new SpeechEngine.SpeechListener() {
            @Override
            public void onSpeechMessage(int type, byte[] data, int len) {
                onSpeechMessage2(type, data, len);
            }
        });

        registerWithSession();
    }

    public final void configureEngineOptions() {
        this.speechEngine.setOptionString("engine_name", "asr");
        this.speechEngine.setOptionString("uid", "1234");
        // 设置 app_id 信息
        this.speechEngine.setOptionString("appid", "YOUR_APP_ID");
        this.speechEngine.setOptionString("token", "Bearer;YOUR_ACCESS_TOKEN");
        this.speechEngine.setOptionString("asr_address", "wss://openspeech.bytedance.com");
        this.speechEngine.setOptionString("asr_uri", "/api/v2/asr");
        this.speechEngine.setOptionString("asr_cluster", "volcengine_input_common");

        // 数据源使用录音机
        this.speechEngine.setOptionString("recorder_data_source_type", "Recorder");

        // 开启音量获取
        this.speechEngine.setOptionBoolean("enable_get_volume", true);

        // 开启识别结果返回的标点符号。
        this.speechEngine.setOptionBoolean("asr_show_nlu_punctuation", true);
        this.speechEngine.setOptionBoolean("asr_enable_ddc", false);
        this.speechEngine.setOptionBoolean("asr_enable_itn", false);
        this.speechEngine.setOptionString("asr_result_type", "full");
        this.speechEngine.setOptionInt("vad_max_speech_duration", -1);
    }

    public final void registerWithSession() {
        // 将引擎交给 session helper 管理
        if (sessionHelper != null) {
            sessionHelper.init(activity, "ASR", speechEngine);
        }
    }

    public final String resolveDebugPath() {
        // Returns the cached path first. Otherwise it returns an empty string when storage is not
        // mounted or the app directory is missing or cannot be created. TextUtils.isEmpty treats
        // that empty string like null, so startEngine tries again on its next call.
        if (debugPath != null) return debugPath;

        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            Logger.logDebug("SpeechDemo", "External storage can be read and write.");
            File dir = activity.getExternalFilesDir(null);
            if (dir == null) return "";
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    Logger.logDebug("SpeechDemo", "Create debug path successfully.");
                } else {
                    return "";
                }
            }
            this.debugPath = dir.getAbsolutePath();
            return this.debugPath;
        } else {
            return "";
        }
    }

    /* ---------- SpeechListener 回调（转到 UI） ---------- */
    public final void onSpeechMessage2(int type, byte[] data, int len) {
        String dataString = new String(data);
        // Types other than the six listed are ignored; 2301 is matched but does nothing.
        switch (type) {
            case 1001:
                // 引擎启动成功
                markRecognizing();
                break;
            case 1002:
                // 引擎关闭
                markNotRecognizing();
                break;
            case 1003:
                // 错误信息
                postErrorToUi(dataString);
                break;
            case 2301:
                // 建连成功
                break;
            case 1201:
                // 中间结果
                postResultToUi(dataString, false);
                break;
            case 1204:
                // 当前请求最终结果
                postResultToUi(dataString, true);
                break;
            default:
                break;
        }
    }

    /**
     * 在 UI 线程解析识别结果 JSON，最终结果时发送事件并打印
     */
    private void handleResultJson(String result, boolean isFinal, long response_delay) {
        try {
            JSONObject resultJson = new JSONObject(result);
            if (!resultJson.has("result")) {
                return;
            }

            JSONArray wordsArray = resultJson.getJSONArray("result");
            // Only the first entry of the result array is read; an empty array or a missing text
            // field throws JSONException, and the catch drops the message.
            JSONObject words = wordsArray.getJSONObject(0);
            String asrResult = words.getString("text");
            if (TextUtils.isEmpty(asrResult)) {
                return;
            }

            String resultText = "result: " + asrResult;
            if (isFinal) {
                // Only final, non-empty results reach EventBus; partial results are parsed and
                // then discarded.
                EventBus.getDefault().post(TextWithFlag.factory.create(asrResult, Boolean.TRUE));
                String reqId = resultJson.getString("reqid");
                resultText += "reqid是: " + reqId;
                resultText += "response_delay时长: " + response_delay;
                // final 结果时才打印
                showResultText(resultText);
            }
        } catch (JSONException e) {
            // 忽略解析错误
        }
    }

    /**
     * 在 UI 线程处理 error json
     */
    private void handleErrorJson(String error) {
        try {
            JSONObject errorJson = new JSONObject(error);
            Logger.logDebug("SpeechDemo", "speechError: --" + errorJson);
            if (errorJson.has("err_code") && errorJson.has("err_msg")) {
                int errCode = (int) errorJson.get("err_code");
                if (errCode == 1013) {
                    Logger.logDebug("SpeechDemo", "很长时间没人说话了，再重启一下吧");
                }
                // Every error code, including 1013, is posted as an IntValue event; 1013 only adds
                // a log line first.
                EventBus.getDefault().post(IntValue.factory.create(errCode));
            } else {
                // Error JSON that lacks either field is logged as plain text and not posted.
                showResultText(error);
            }
        } catch (JSONException e) {
            // 忽略解析错误
        }
    }

    /* ---------- UI 辅助 ---------- */

    public final void showResultText(String text) {
        Logger.logDebug("SpeechDemo", "setResultText: 最终结果是：" + text);
    }

    // 初始化失败信息目前不输出
    public final void showInitError(String msg) {
    }

    // 在 UI 线程回调处理 error json
    public final void postErrorToUi(String dataString) {
        activity.runOnUiThread(() -> handleErrorJson(dataString));
    }

    // 在 UI 线程回调处理 result json
    public final void postResultToUi(String dataString, boolean isFinal) {
        final long response_delay;
        // The delay is measured here, before posting, so time spent waiting in the UI queue is not
        // counted. Worked case: a start at 10000 ms and a final result at 10850 ms give 850. The
        // reset to 0 makes later final results report 0 until beginAudioCapture sets a new time.
        if (isFinal && recognitionStartTime > 0) {
            response_delay = System.currentTimeMillis() - recognitionStartTime;
            recognitionStartTime = 0;
        } else {
            response_delay = 0;
        }
        activity.runOnUiThread(() -> handleResultJson(dataString, isFinal, response_delay));
    }

    public final void markRecognizing() {
        recognizing = true;
    }

    public final void markNotRecognizing() {
        recognizing = false;
    }
}
