package com.qihoo.wargame.uimodule.main.splash;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The splash video's player: a GSY player with no controls of its own; the splash screen lays
 * its skip and sound buttons over it.
 */
public class EmptyControlVideo extends StandardGSYVideoPlayer {

    public EmptyControlVideo(Context context) {
        super(context);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Readies the view for a new video: shown, opaque, nothing playing. */
    public void initPlayer() {
        release();
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    /** Stops the video and releases its player. */
    public void stopPlayer() {
        release();
    }
}
