package com.qihoo.wargame.uimodule.main.splash;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigSplashAdv;

import app.holder.InstanceHolder;
import app.route.AppUtils;
import app.ui.BroadcastHelper;
import app.view.ResultCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the start-up splash (PlayEmptyControlActivity2) above the main screen, and tells the main
 * screen right away whether it will, so that the main screen builds its tabs underneath. The
 * splash plays the start-up config's splash ad, so it opens once the config has arrived
 * (ACTION_UPDATE_BOTTOM_TAB), or with the bundled video when no config comes within
 * CONFIG_WAIT_MS; then InstanceHolder has the main screen load the AI status, whose prompt shows
 * when the splash closes. The splash is only shown where the manifest registers it.
 */
public class GameShowAdsViewHelper {

    static final String SPLASH_ACTIVITY = "com.qihoo.wargame.uimodule.main.splash.PlayEmptyControlActivity2";
    static final long CONFIG_WAIT_MS = 1500;

    private Activity activity;
    private BroadcastReceiver configReceiver;
    private final Runnable noConfig = this::startSplash;

    public GameShowAdsViewHelper(Activity activity) {
        this.activity = activity;
    }

    public void show(ResultCallback<Boolean> callback) {
        boolean shown = false;
        if (activity != null && !activity.isFinishing()
                && new Intent().setClassName(activity, SPLASH_ACTIVITY).resolveActivity(activity.getPackageManager()) != null) {
            configReceiver = BroadcastHelper.register(activity, (action, extras) -> {
                if ("ACTION_UPDATE_BOTTOM_TAB".equals(action)) {
                    startSplash();
                }
            });
            AppUtils.getMainHandler().postDelayed(noConfig, CONFIG_WAIT_MS);
            shown = true;
        }
        if (callback != null) {
            callback.onResult(shown);
        }
        EventBus.getDefault().post(InstanceHolder.FACTORY.create());
    }

    /** Opens the splash once, with the config's splash ad as the extras the splash reads. */
    private void startSplash() {
        Activity host = activity;
        if (configReceiver == null || host == null) {
            return;
        }
        stopWaiting();
        if (host.isFinishing()) {
            return;
        }
        Intent intent = new Intent().setClassName(host, SPLASH_ACTIVITY);
        SysConfigSplashAdv ad = SysConfigMgr.ins().getSplashAdv();
        if (ad != null) {
            intent.putExtra("video_url", ad.video_url)
                    .putExtra("time_count", ad.time_count)
                    .putExtra("jump_type", ad.jump_type)
                    .putExtra("jump_value", ad.jump_value);
        }
        host.startActivity(intent);
        host.overridePendingTransition(0, 0);
    }

    private void stopWaiting() {
        AppUtils.getMainHandler().removeCallbacks(noConfig);
        if (configReceiver != null && activity != null) {
            BroadcastHelper.unregister(activity, configReceiver);
        }
        configReceiver = null;
    }

    public void release() {
        stopWaiting();
        activity = null;
    }
}
