/*
 * getOaid asks LDSdk for the device OAID and stores a non-empty result as SdkInfo's session key.
 * setQosSdk initialises LDSdk with an LDConfig that has logging enabled. getOaid does nothing when
 * a session key is already stored or the device runs below API 23. Both methods swallow every
 * exception, so a failure simply leaves the session key unset.
 */
package com.qihoo.wargame.stat.qos;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.ld.sdk.DeviceIdCallback;
import com.qihoo360.ld.sdk.DeviceIdInfo;
import com.qihoo360.ld.sdk.LDConfig;
import com.qihoo360.ld.sdk.LDSdk;

import app.route.Logger;
import app.route.SdkInfo;

public class QhOaidUtils {

    public static void getOaid(Context ctx) {
        // An existing session key ends the call at once, so the SDK is queried only while no key
        // is stored.
        if (!TextUtils.isEmpty(SdkInfo.getSessionKey())) {
            return;
        }
        Logger.logDebug("rita_qoaid", "oaid start");
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            LDSdk.getOAID(new DeviceIdCallback() {
                @Override
                public void onValue(DeviceIdInfo info) {
                    // The SDK may hand back a null info, and that case is ignored.
                    if (info == null) {
                        return;
                    }
                    try {
                        String oaid = info.getOAID();
                        if (!TextUtils.isEmpty(oaid)) {
                            Logger.logDebug("rita_qoaid", "oaid.supported: " + info.isSupported());
                            Logger.logDebug("rita_qoaid", "oaid: " + info.getOAID());
                            // Only a non-empty OAID is stored. An empty result leaves the key
                            // empty, so a later getOaid call asks the SDK again.
                            SdkInfo.setSessionKey(oaid);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public static void setQosSdk(Application mainApp) {
        try {
            LDConfig config = new LDConfig();
            config.setAppkey("YOUR_APP_KEY");
            config.enableLog();
            LDSdk.init(mainApp, config);

            // On devices below API 23, the config's MSA option is disabled.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                config.disableMsaSdk();
            }
        } catch (Exception e) {
        }
    }
}
