/*
 * Runs startup work on background threads. startConfigWarTankBox uses a static flag to ignore new
 * calls while a run is in progress. Its worker thread fetches the system config, starts the local
 * 3D resource server if it is stopped, downloads the version file, and begins the self-upgrade
 * check. checkPermissionAndStartLocalHttp runs only when that server is not running. On its own
 * thread it clears caches on first open and prepares the "3dship" HTML package.
 */
package com.qihoo.wargame.sysinit;

import android.app.Activity;
import android.content.Context;

import com.qihoo.wargame.sysinit.selfupgrade.SelfUpgradeMgr;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;

import app.prefs.AppSettings;
import app.route.CacheCleaner;
import app.route.Logger;

import jalteria.localweb.ThreeDResourceManager;

public class MainStartInitThread {
	public static final int MAIN_START_PERMISSION_STORAGE_CODE = 1919;
	public static final int MAIN_START_SHANPING_SHOW_TIME = 3000;
	/**
	 * The flag is true from the moment startConfigWarTankBox begins until its worker finishes or
	 * fails. Any call made while it is true does nothing.
	 */
	private static boolean _s_InInit = false;

	// 系统初始化
	public static void startConfigWarTankBox(final Activity activity) {
		// 当前是否已不处于初始化状态
		if (activity != null && _s_InInit == false) {
			// The flag is set before the pre-thread work and the thread start, so repeated calls
			// made during startup are ignored.
			_s_InInit = true;
			try {
				// 线程前的处理
				doStartInitBeforeThread(activity);
				// 起线程
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							doStartInitInThread(activity);
							// The flag is reset on success and in the catch below. This allows a
							// later call to run initialization again.
							_s_InInit = false;
						} catch (Throwable e) {
							Logger.logInfo(TAG, "in thread Throwable=" + e.toString());
							_s_InInit = false;
						}
					}
				}).start();
			} catch (Throwable e) {
				Logger.logInfo(TAG, "Throwable=" + e.toString());
				// Resets the flag when the pre-thread work or the thread start throws, so a failed
				// launch does not block later calls.
				_s_InInit = false;
			}
		}
	}

	// 线程外的处理
	private static void doStartInitBeforeThread(final Activity activity) {
	}

	// 线程内的处理
	private static void doStartInitInThread(final Activity activity) {
        if (activity == null) {
            return;
        }

        // 服务端设置项配置
        Logger.logDebug(TAG, "** 获取初始化配置");
        // This runs on the worker thread, so these calls do not block the activity's UI thread.
        SysConfigMgr.ins().startGetSystemConfig(activity);

        ThreeDResourceManager.getInstance().startServerIfStopped(activity);

        SysConfigMgr.ins().downloadVersionFile();

        // 自升级判断
        Logger.logDebug(TAG, "** 自升级判断");
        // The 3000 ms splash display time is passed along with the activity.
        SelfUpgradeMgr.ins().startSelfUpgradeFromMianStart(activity, MainStartInitThread.MAIN_START_SHANPING_SHOW_TIME);
    }
    public static void destroyConfigTankBox(Context context){
    }
    public static final String TAG = "MainStartInitThread";


    public static void checkPermissionAndStartLocalHttp(final Activity activity) {
        // Nothing happens when the activity is null or the local server already reports that it is
        // running.
        if (activity != null && 
        		!ThreeDResourceManager.getInstance().isServerRunning()) {
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            clearAllCacheWhenStart();
                            Logger.logDebug(TAG, "** 开始下载解压 3d show zip 包");
                            ThreeDResourceManager.getInstance().prepareHtmlFile("3dship",null);
                        } catch (Throwable e) {
                            Logger.logInfo("checkPermissionAndStartLocalHttp", "in thread Throwable=" + e.toString());
                        }
                    }
                }).start();
            } catch (Throwable e) {
                Logger.logInfo("checkPermissionAndStartLocalHttp", "Throwable=" + e.toString());
            }
        }
    }

    public static void clearAllCacheWhenStart() {
        // incrementOpenCount is called on every pass. The caches are cleared only when the value
        // it returns is 1 or less.
        if (AppSettings.incrementOpenCount() <= 1) {
            CacheCleaner.clearCaches();
        }
    }

}
