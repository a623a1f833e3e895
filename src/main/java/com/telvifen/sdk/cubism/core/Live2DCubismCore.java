package com.telvifen.sdk.cubism.core;

/** Entry of the Cubism core: holds the logger that native log lines go to. */
public final class Live2DCubismCore {
    private static ICubismLogger logger;

    public static ICubismLogger getLogger() {
        return logger;
    }

    public static void setLogger(ICubismLogger value) {
        logger = value;
    }

    private Live2DCubismCore() {
    }
}
