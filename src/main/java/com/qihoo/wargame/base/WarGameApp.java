package com.qihoo.wargame.base;

import android.text.TextUtils;

import app.config.AppConfig;
import app.lifecycle.MainAliveWatcher;
import app.login2.LoginManager;
import app.prefs.AppSettings;
import app.route.Logger;
import app.route.SdkInfo;
import app.ui.BaseApplication;
import app.upload.ApiConfig;
import app.view.ResultCallback;
import nativecrash.QHConfig2;
import nativecrash.ReportConfig;
import nativecrash.StatAgent;

import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo.wargame.stat.qos.QhOaidUtils;
import com.qihoo.wargame.uimodule.main.MainActivity;

/**
 * The Application named in the manifest. Start-up work that needs no privacy consent runs in
 * onCreate; work that needs it runs from privacyCallback, which MainActivity calls once the user
 * agrees.
 */
public class WarGameApp extends BaseApplication {

    /** The setting that names the push server ("host:port"), like wows.api.base for the API. */
    public static final String PUSH_DISPATCHER_PROPERTY = "wows.push.dispatcher";

    /**
     * Called by MainActivity with TRUE after the privacy terms are agreed.
     */
    public static ResultCallback<Boolean> privacyCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        LoginManager.init(this);
        MainAliveWatcher.INSTANCE.register(this, MainActivity.class);
        privacyCallback = new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean agreed) {
                if (Boolean.TRUE.equals(agreed)) {
                    onPrivacyAgreed();
                }
            }
        };
        if (AppSettings.isPrivacyAgree()) onPrivacyAgreed(); // agreed on an earlier start: no dialog, no callback
    }

    /**
     * Starts what may only run after the privacy terms are agreed.
     */
    public void onPrivacyAgreed() {
        startStatistics();
        startPush();
    }

    /**
     * The push client, at the push server the setting names (with none, the client reports the
     * connection lost); once it is bound, the receiver binds the signed-in account as the alias.
     */
    public void startPush() {
        String dispatcher = System.getProperty(PUSH_DISPATCHER_PROPERTY);
        if (!TextUtils.isEmpty(dispatcher)) {
            PushClientAgent.getInstance().setDispatcherUrl(this, dispatcher.trim());
        }
        try {
            PushClientAgent.getInstance().start(this);
        } catch (Exception e) {
            Logger.logInfo("WarGameApp", "push not started: " + e);
        }
    }

    /**
     * The device-id (LD) SDK and the OAID that requests carry (QhOaidUtils), then the statistics
     * SDK: app key, its servers (under the API server's address from the setting, path "stat")
     * and channel, then StatAgent.init, which starts activation, cloud control, the start-up
     * report and crash reporting.
     */
    public void startStatistics() {
        QhOaidUtils.setQosSdk(this);
        QhOaidUtils.getOaid(this);
        QHConfig2.setAppKey(this, SdkInfo.appKey);
        ReportConfig servers = new ReportConfig();
        servers.serverUrl = ApiConfig.BASE_URL + "stat";
        servers.appActiveUrl = servers.serverUrl;
        servers.configServerUrl = servers.serverUrl;
        servers.abtestUrl = servers.serverUrl;
        QHConfig2.setServerAddress(servers);
        StatAgent.setChannel(this, AppConfig.channelName);
        StatAgent.init(this);
    }
}
