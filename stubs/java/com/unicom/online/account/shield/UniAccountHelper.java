package com.unicom.online.account.shield;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import carrier.TestSim;

/**
 * Stand-in for the China Unicom one-tap login SDK (a sign-in service, not rebuilt). Without a
 * China Unicom test SIM (see carrier.TestSim) it answers as a phone without a SIM; with one,
 * cuGetToken gives its masked number and cuMobileAuth a one-tap access code.
 */
public class UniAccountHelper {
    private static final UniAccountHelper INSTANCE = new UniAccountHelper();

    public static UniAccountHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, boolean debug) {
    }

    public String getSdkVersion() {
        return "cu-standin-1.0";
    }

    public void clearCache() {
    }

    public void cuGetToken(int timeout, ResultListener listener) {
        answer(listener, "fakeMobile", TestSim.maskedNumber());
    }

    public void cuMobileAuth(int timeout, ResultListener listener) {
        answer(listener, "accessCode", TestSim.is("CU") ? TestSim.token("CU") : null);
    }

    private void answer(final ResultListener listener, String key, String value) {
        final JSONObject json = new JSONObject();
        try {
            if (TestSim.is("CU")) {
                json.put("resultCode", "100");
                json.put("resultData", new JSONObject().put(key, value));
            } else {
                json.put("resultCode", "101");
                json.put("resultMsg", "no SIM card");
            }
        } catch (JSONException ignored) {
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(json.toString());
            }
        });
    }
}
