package com.qihoo.wargame.uimodule.main.splash;

import android.app.Activity;
import android.content.Intent;

import app.holder.InstanceHolder;
import app.view.ResultCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the start-up splash (PlayEmptyControlActivity2, the bundled splash video) above the main
 * screen, and tells the main screen right away whether it did, so that the main screen builds
 * its tabs underneath while the splash plays; then InstanceHolder has the main screen load the AI
 * status, whose prompt shows when the splash closes. The splash is only shown where the manifest
 * registers it.
 */
public class GameShowAdsViewHelper {

    static final String SPLASH_ACTIVITY = "com.qihoo.wargame.uimodule.main.splash.PlayEmptyControlActivity2";

    private Activity activity;

    public GameShowAdsViewHelper(Activity activity) {
        this.activity = activity;
    }

    public void show(ResultCallback<Boolean> callback) {
        boolean shown = false;
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent().setClassName(activity, SPLASH_ACTIVITY);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                shown = true;
            }
        }
        if (callback != null) {
            callback.onResult(shown);
        }
        EventBus.getDefault().post(InstanceHolder.FACTORY.create());
    }

    public void release() {
        activity = null;
    }
}
