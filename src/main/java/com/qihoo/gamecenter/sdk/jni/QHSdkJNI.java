/*
 * Loads the native library "qhsdk" on demand and passes strings to and from it. Every entry point
 * is synchronized on the class and swallows any Throwable.
 */
package com.qihoo.gamecenter.sdk.jni;

/**
 * 依赖lib，实现对DEX部分的支撑。
 */
public class QHSdkJNI {
	private static boolean sInited;

	/**
	 * 给SO层传递数据
	 */
	public static synchronized void setData_So(String json) {
		initJni();
		// If loading failed, the native call throws and is caught, so setData_So does nothing and
		// getData_So returns null.
		try {
			setData(json);
		} catch (Throwable t) {
		}
	}

	/**
	 * 从SO端同步获取一个字符串
	 */
	public static synchronized String getData_So() {
		initJni();
		String json = null;
		try {
			json = getData();
		} catch (Throwable t) {
		}
		return json;
	}

	/**
	 * 初始化，加载so
	 */
	public static synchronized void initJni() {
		// sInited stays false after a failed load, so the next call tries again.
		if (!sInited) {
			try {
				System.loadLibrary("qhsdk");
				sInited = true;
			} catch (Throwable e) {
			}
		}
	}

	public static native void setData(String parameter);

	public static native String getData();
}
