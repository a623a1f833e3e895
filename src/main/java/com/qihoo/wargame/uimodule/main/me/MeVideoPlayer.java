/*
 * Plays a looping video from the app's assets in a SurfaceView on a fragment's page, and observes
 * the lifecycle only to set or clear the destroyed flag. bindVideoView has to run before
 * setupVideo, because it finds and sizes the surface that setupVideo attaches to. setupVideo
 * starts an asynchronous prepare, then waits on surface callbacks. The first surface creation
 * holds the start until prepare completes, while later creations and size changes reattach the
 * display and start at once. Most player calls sit in try blocks that ignore their errors.
 */
package com.qihoo.wargame.uimodule.main.me;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.route.SdkInfo;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wg.wows.R;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * 我-视频播放器
 *
 */

public class MeVideoPlayer implements LifecycleObserver {
    public Context context;
    public SurfaceView surfaceView;
    public MediaPlayer mediaPlayer;
    public BaseFragment fragment;
    /**
     * Set on ON_DESTROY and cleared on ON_CREATE; while true, isUnavailable stops new prepares and
     * starts driven by the surface.
     */
    public boolean destroyed = false;
    public boolean prepareOnSurface = true; // 首次surface创建时等待准备完成后再播放
    /**
     * Becomes true once the current player finishes preparing; surfaceChanged starts playback only
     * after that.
     */
    private boolean prepared = false;


    public MeVideoPlayer(BaseFragment fragment) {
        this.fragment = fragment;
        context = fragment.getContext();
    }

    public final void prepareVideo(String assetPath) {
        if (isUnavailable()) {
            return;
        }
        if (TextUtils.isEmpty(assetPath)) {
            return;
        }

        mediaPlayer = new MediaPlayer();
        // Looping is set before preparing so the clip restarts by itself at the end.
        mediaPlayer.setLooping(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Reset before the new prepare so a true left from an earlier player cannot let
        // surfaceChanged start one that is not ready.
        prepared = false;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
            }
        });
        if (!TextUtils.isEmpty(assetPath)) {
            FileDescriptor descriptor = null;
            AssetFileDescriptor afd = null;
            AssetManager am = context.getAssets();

            try {
                // A missing asset leaves afd null, so no data source is set and nothing is
                // prepared.
                afd = am.openFd(assetPath);
            } catch (IOException e) {
            }
            if(afd != null){
                try {
                    descriptor = afd.getFileDescriptor();
                    // The offset and length limit playback to this asset's region, since an asset
                    // descriptor can point into the larger packaged file.
                    mediaPlayer.setDataSource(descriptor, afd.getStartOffset(), afd.getLength());
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                }
                try {
                    // Closed after setDataSource has returned; the player holds its own reference
                    // to the data.
                    afd.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public final boolean isUnavailable() {
        // True when there is no fragment, no activity, the activity is finishing, or ON_DESTROY
        // has been seen.
        return fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()
                || destroyed;
    }


    public void setPlaying(boolean playing) {
        if (playing) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    public final void pausePlayback() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (Exception e) {

            }
        }
    }

    public final void startPlayback() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (Exception e) {

            }
        }
    }


    /**
     * 释放播放器
     */
    public void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnErrorListener(null);
            }
        } catch (Exception e) {
        }
    }


    /**
     * 绑定视频控件
     */
    public void bindVideoView(View view) {
        surfaceView = view.findViewById(R.id.top_video);
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = SdkInfo.getScreenWidth();
        // Height gives a 16:9 frame at full screen width with integer division, e.g. width 1080
        // gives 1080*9/16 = 607.
        params.height = SdkInfo.getScreenWidth() * 9 / 16;
        surfaceView.setLayoutParams(params);
    }

    public void setupVideo(String source) {
        // Prepare starts before the callback is registered, so it may finish before the surface
        // exists.
        prepareVideo(source);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                if (isUnavailable()) {
                    return;
                }
                // Only the first surface creation installs a listener that attaches the display
                // and starts once ready. Clearing the flag sends later recreations to the else
                // branch.
                if (prepareOnSurface) {
                    prepareOnSurface = false;
                    mediaPlayer.setOnPreparedListener(
                            new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(final MediaPlayer mp) {
                                    prepared = true;
                                    if (!isUnavailable()) {
                                        try {
                                            mediaPlayer.setDisplay(holder);
                                            startPlayback();
                                        } catch (Throwable e) {
                                        }
                                    }
                                    // The surface background stays until the first video frame
                                    // renders, then turns transparent so the video shows.
                                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                        @Override
                                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                                surfaceView.setBackgroundColor(Color.TRANSPARENT);
                                            }
                                            return true;
                                        }
                                    });
                                }
                            });
                } else {
                    try {
                        // A recreated surface, such as after coming back to the page, gets the
                        // display reattached and playback resumed at once.
                        mediaPlayer.setDisplay(holder);
                        startPlayback();
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                // If prepare finished before the replacement listener was set, that listener never
                // fires, and this prepared check is what starts playback.
                mediaPlayer.setDisplay(holder);
                if (prepared) {
                    startPlayback();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaching the display when the surface goes away stops the player from drawing
                // into a released surface.
                mediaPlayer.setDisplay(null);
            }
        });

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // Clearing the flag lets the same instance work again after a new ON_CREATE.
        destroyed = false;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        destroyed = true;
    }
}
