package com.qihoo.wargame.base;

import app.config.AppConfig;
import app.lifecycle.MainAliveWatcher;
import app.login2.LoginManager;
import app.prefs.AppSettings;
import app.route.SdkInfo;
import app.ui.BaseApplication;
import app.upload.ApiConfig;
import app.view.ResultCallback;
import nativecrash.QHConfig2;
import nativecrash.ReportConfig;
import nativecrash.StatAgent;

import com.qihoo.wargame.stat.qos.QhOaidUtils;
import com.qihoo.wargame.uimodule.main.MainActivity;

/**
 * The Application named in the manifest. Start-up work that needs no privacy consent runs in
 * onCreate; work that needs it runs from privacyCallback, which MainActivity calls once the user
 * agrees.
 */
public class WarGameApp extends BaseApplication {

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
