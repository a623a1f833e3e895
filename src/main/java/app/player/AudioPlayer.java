/*
 * Keeps one process-wide MediaPlayer for playing files from the app's assets. playFromAssets
 * resets the player, loads the asset and starts an async prepare. The prepared listener then
 * starts playback and a progress timer, and the completion listener hands the player to the
 * caller's callback. The flags prepared, stopFlag and reportEnabled are shared by the listeners
 * and the control methods. While reportEnabled is true, state and position changes are posted
 * through EventBus; nothing in this class sets it back to true once playFromAssets clears it.
 */
package app.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import app.route.Logger;

import vf.FlaggedText;
import vf.NullableIntFlag;

import org.greenrobot.eventbus.EventBus;

import app.view.ResultCallback;

public class AudioPlayer {
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance.
     */
    public static volatile AudioPlayer instance;
    /**
     * This is overwritten on every getInstance call, so playFromAssets opens assets through the
     * context passed most recently.
     */
    public static Context appContext;
    public MediaPlayer mediaPlayer;
    public boolean prepared = false;
    /**
     * Posted as the event flag by stop and by the error listener; after an error it becomes false,
     * so later stop events carry false.
     */
    public boolean stopFlag = true;
    public String currentPath = "";
    //播放错误
    public ErrorListener errorListener;
    public PlaybackListener playbackListener;
    public static float volume;
    public int duration;
    public boolean reportEnabled = true;
    private Handler progressHandler;

    /**
     * Double-checked locking: once the instance exists, callers skip the lock; the inner check
     * stops two threads that both saw null from each building a player. The context is stored even
     * when the instance already exists.
     */
    public static AudioPlayer getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer(context);
                }
            }
        }
        return instance;
    }

    public AudioPlayer(Context context) {
        initPlayer();
    }

    /**
     * Builds a player only when none exists, so calling it after release() creates a fresh one
     * with the same listeners.
     */
    public final void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Logger.logDebug("SpeechDemo", "准备好了: 开始播放音频文件:" + currentPath);
                    // Playback starts here rather than in playFromAssets; resume and stop act only
                    // once prepared is true.
                    prepared = true;
                    duration = mp.getDuration();
                    if (null != playbackListener) playbackListener.onPrepared();
                    mediaPlayer.start();
                    startProgressTimer();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    prepared = false;
                    if (reportEnabled) {
                        EventBus.getDefault().post(FlaggedText.factory.create("", stopFlag));
                    }
                    stopFlag = false;
                    logPlayError("播放错误" + "what：" + what + "extra: " + extra + "文件的路径是：" + currentPath);
                    if (null != errorListener) errorListener.onError(what, extra);

                    // Returning false tells MediaPlayer the error was not handled, so it then
                    // calls the completion listener, and the caller's callback fires on errors
                    // too.
                    return false;
                }
            });
        }
    }

    /**
     * Does not cancel the progress timer; the timer's runnable simply stops re-posting once
     * isPlaying is false.
     */
    public void pause() {
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (null != playbackListener) playbackListener.onPause();
        }
    }

    /**
     * The progress timer must be restarted here because its loop ended while playback was paused.
     */
    public void resume() {
        if (null != mediaPlayer && prepared) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                startProgressTimer();
                if (null != playbackListener) playbackListener.onStart();
            }
        }
    }

    public void stop() {
        if (null != mediaPlayer) {
            // MediaPlayer.stop is called only after a prepare or while playing; the event below is
            // posted whether or not anything stopped.
            if (mediaPlayer.isPlaying() || prepared) {
                mediaPlayer.stop();
                prepared = false;
                if (null != playbackListener) playbackListener.onStop();
            }
        }
        if (reportEnabled) {
            EventBus.getDefault().post(FlaggedText.factory.create("", stopFlag));
        }
    }

    public void release() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            // Nulling the field lets initPlayer, which playFromAssets calls first, build a new
            // player.
            mediaPlayer = null;
        }
    }

    /**
     * An empty path returns without calling the callback. Any exception while loading calls the
     * callback at once with the current player, so callers learn of failure through the same path
     * as completion.
     */
    public void playFromAssets(String path, final ResultCallback<MediaPlayer> resultCallback) {
        if (TextUtils.isEmpty(path)) return;
        try {
            Logger.logDebug("SpeechDemo", "playFromAssets: 开始播放" + path + "文件");
            initPlayer();
            if (null!= mediaPlayer) {
                if (mediaPlayer.isPlaying()){
                    Logger.logDebug("SpeechDemo", "audio有正在播放当中");
                    mediaPlayer.stop();
                }

                mediaPlayer.reset();
                AssetFileDescriptor assetFileDescriptor = appContext.getAssets().openFd(path);
                // openFd points into the package file, so both the start offset and the length are
                // needed to read just this asset.
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                assetFileDescriptor.close();
                currentPath = path;
                mediaPlayer.prepareAsync();
                reportEnabled = false;
                // The completion listener is replaced only when a callback is given; with null,
                // the previous listener stays attached.
                setCompletionCallback(resultCallback);
            }

        } catch (Exception ex) {
            Logger.logInfo("[APP]", "playFromAssets音频播放失败原因是：" + ex.getMessage());
            if (null != resultCallback) resultCallback.onResult(mediaPlayer);
        }
    }

    public final void setCompletionCallback(final ResultCallback<MediaPlayer> resultCallback) {
        if (null != mediaPlayer && null != resultCallback) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.logDebug("SpeechDemo", currentPath + "播放完成了onCompletion: -------------------");
                    resultCallback.onResult(mp);
                    reportCompletion();
                }
            });
        }
    }

    /**
     * 播放完成时发送状态事件
     */
    public void reportCompletion() {
        if (reportEnabled) {
            EventBus.getDefault().post(FlaggedText.factory.create("", false));
        }
    }

    public final void startProgressTimer() {
        // Runs on the calling thread's looper. It first fires after 800 ms, then every second while
        // playing, and reports the position in ms. A new call replaces the previous timer.
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        final Handler handler = new Handler();
        progressHandler = handler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The loop ends as soon as playback stops or pauses; resume or the next onPrepared
                // starts a new one.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    if (reportEnabled) {
                        // reportEnabled is always true at this point, so the event flag is always
                        // true.
                        EventBus.getDefault().post(NullableIntFlag.factory.create(currentPosition, reportEnabled));
                    }
                    handler.postDelayed(this, 1000);
                }
            }
        }, 800);
    }

    public final void logPlayError(String message) {
        StringBuilder sb = new StringBuilder();
        sb.append("playError: ");
        sb.append(message);
    }
}
