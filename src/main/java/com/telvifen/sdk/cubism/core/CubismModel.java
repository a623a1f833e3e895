package com.telvifen.sdk.cubism.core;

/** The Java side of a native Cubism model; the native core fills it (see Live2DCubismCoreJNI). */
public class CubismModel {
    long nativeModelHandle;
}
