package com.qihoo.wargame.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

import app.router.AppRouter;
import cn.jzvd.JzvdStd;

/**
 * The app's video player view. It keeps the video's address, cover and title, so that its
 * full-screen button opens FullScreenVideoActivity with them; in full screen the button works as
 * the player's own.
 */
public class GameVideoView extends JzvdStd {
    private String videoUrl;
    private String coverUrl;
    private String videoTitle;

    public GameVideoView(Context context) {
        super(context);
    }

    public GameVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoInfo(String videoUrl, String coverUrl, String title) {
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
        this.videoTitle = title;
    }

    @Override
    protected void clickFullscreen() {
        if (screen == SCREEN_FULLSCREEN || videoUrl == null) {
            super.clickFullscreen();
            return;
        }
        AppRouter.openFullScreenVideo(getContext(), videoUrl, coverUrl, videoTitle);
    }
}
