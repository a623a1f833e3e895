package com.shuyu.gsyvideoplayer.utils;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoType (GSYVideoPlayer is not served by the registries
 * here): the render type and the show (scale) type that players read when they lay out a video.
 */
public final class GSYVideoType {
    /** Scales the video to fill its view, cropping what overflows. */
    public static final int SCREEN_TYPE_FULL = 4;

    private static int renderType;
    private static int showType;

    private GSYVideoType() {
    }

    public static void setRenderType(int type) {
        renderType = type;
    }

    public static int getRenderType() {
        return renderType;
    }

    public static void setShowType(int type) {
        showType = type;
    }

    public static int getShowType() {
        return showType;
    }
}
