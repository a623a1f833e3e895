package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoManager (not served here): holds the player that plays
 * now, its mute switch, and releases it.
 */
public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private MediaPlayer player;
    private boolean needMute;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        applyVolume();
    }

    public boolean isNeedMute() {
        return needMute;
    }

    /** Stops and releases the player that plays now. */
    public static void releaseAllVideos() {
        INSTANCE.setPlayer(null);
    }

    /** Makes the given player the current one, releasing the one before it. */
    public void setPlayer(MediaPlayer player) {
        if (this.player != null && this.player != player) {
            try {
                this.player.release();
            } catch (RuntimeException ignored) {
            }
        }
        this.player = player;
        applyVolume();
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    private void applyVolume() {
        if (player != null) {
            float volume = needMute ? 0f : 1f;
            try {
                player.setVolume(volume, volume);
            } catch (RuntimeException ignored) {
            }
        }
    }
}
