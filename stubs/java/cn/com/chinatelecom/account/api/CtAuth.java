package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import carrier.TestSim;

/**
 * Stand-in for the China Telecom one-tap login SDK (a sign-in service, not rebuilt). Without a
 * China Telecom test SIM (see carrier.TestSim) it answers as a phone without a SIM; with one,
 * the pre-login gives its masked number and the pre-code a one-tap token.
 */
public class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();
    private static final int NO_SIM = 80003;

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, Object config) {
    }

    public void requestPreLogin(Object config, ResultListener listener) {
        answer(listener, "number", TestSim.maskedNumber());
    }

    public void requestPreCode(Object config, ResultListener listener) {
        answer(listener, "accessCode", TestSim.is("CT") ? TestSim.token("CT") : null);
    }

    private void answer(final ResultListener listener, String key, String value) {
        final JSONObject json = new JSONObject();
        try {
            if (TestSim.is("CT")) {
                json.put("result", 0);
                json.put("data", new JSONObject().put("operatorType", "CT").put(key, value));
            } else {
                json.put("result", NO_SIM);
                json.put("msg", "no SIM card");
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
