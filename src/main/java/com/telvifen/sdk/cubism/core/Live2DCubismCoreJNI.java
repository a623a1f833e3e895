/*
 * Declares the static native entry points of the Cubism core library, which is loaded when the
 * class is initialised; mocs and models are passed as long handles, created by instantiateMoc and
 * instantiateModel and released by destroyMoc and destroyModel.
 */
package com.telvifen.sdk.cubism.core;

final class Live2DCubismCoreJNI {
    public static native void destroyMoc(long moc);

    public static native void destroyModel(long model);

    public static native int getLatestMocVersion();

    public static native int getMocVersion(byte[] bytes);

    public static native int getVersion();

    public static native int hasMocConsistency(byte[] bytes);

    public static native void initializeJavaModelWithNativeModel(CubismModel javaModel);

    public static native long instantiateMoc(byte[] bytes);

    public static native long instantiateModel(long moc);

    public static native void resetDrawableDynamicFlags(long model);

    public static native void syncFromNativeModel(CubismModel javaModel);

    public static native void syncToNativeModel(CubismModel javaModel);

    public static native void updateModel(long model);

    /**
     * Forwards a native log line to the core's logger, dropping it if no logger is set.
     */
    private static void receiveLogFromNative(String log) {
        ICubismLogger logger = Live2DCubismCore.getLogger();
        if (logger != null) {
            logger.print(log);
        }
    }

    private Live2DCubismCoreJNI() {
    }

    static {
        System.loadLibrary("Live2DCubismCoreJNI");
    }
}
