package com.qihoo.wargame.videoplayer;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * The media engine the players use from Android 6.0 on. It plays through the platform
 * MediaPlayer engine that the player library ships (JZMediaSystem); ExoPlayer is not in the build.
 */
public class VideoMediaExo extends JZMediaSystem {
    public VideoMediaExo(Jzvd jzvd) {
        super(jzvd);
    }
}
