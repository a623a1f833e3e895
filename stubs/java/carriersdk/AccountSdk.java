package carriersdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import carrier.TestSim;

/**
 * Stand-in for the China Mobile one-tap login SDK (a sign-in service, not rebuilt). Without a
 * China Mobile test SIM (see carrier.TestSim) it answers as a phone without a SIM; with one,
 * getPhoneInfo gives its masked number and loginAuth a one-tap token. An empty resultCode means
 * success, as the callers read it.
 */
public class AccountSdk {
    private static AccountSdk instance;

    public static synchronized AccountSdk getInstance(Context context) {
        if (instance == null) instance = new AccountSdk();
        return instance;
    }

    /** operatortype 1 is China Mobile; 0 is no usable SIM. */
    public JSONObject getNetworkType(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("operatortype", TestSim.is("CM") ? 1 : 0);
            json.put("networktype", TestSim.operator() != null ? 1 : 0);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public void getPhoneInfo(String appId, String appKey, SdkCallback callback) {
        answer(callback, "securityphone", TestSim.maskedNumber());
    }

    public void loginAuth(String appId, String appKey, SdkCallback callback) {
        answer(callback, "token", TestSim.is("CM") ? TestSim.token("CM") : null);
    }

    private void answer(final SdkCallback callback, String key, String value) {
        final JSONObject json = new JSONObject();
        try {
            if (TestSim.is("CM")) {
                json.put("resultCode", "");
                json.put(key, value);
            } else {
                json.put("resultCode", "200010");
                json.put("desc", "no SIM card");
            }
        } catch (JSONException ignored) {
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(json);
            }
        });
    }
}
