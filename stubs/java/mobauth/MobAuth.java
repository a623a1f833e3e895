package mobauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import callback.RequestListener;
import carrier.TestSim;
import error.ErrorResult;
import push.model.PushEvent;
import push.model.PushNotice;

/**
 * Stand-in for the MobTech one-tap login SDK (a sign-in service, not rebuilt). Without a test SIM
 * (see carrier.TestSim) it fails as a phone without a SIM; with one, the pre-fetch gives its
 * masked number and requestToken a one-tap token with its operator.
 */
public class MobAuth {
    private static final int NO_SIM = 6119140;

    public static void setDebug(boolean debug) {
    }

    public static void init(Context context, String appKey, String appSecret) {
    }

    public static void preGetNumber(final RequestListener<PushNotice> listener, boolean cache) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TestSim.operator() == null) {
                    listener.onFailure(new ErrorResult(NO_SIM, "no SIM card"));
                } else {
                    listener.onSuccess(new PushNotice(TestSim.maskedNumber(), TestSim.operator(),
                            System.currentTimeMillis(), ""));
                }
            }
        });
    }

    public static void requestToken(final RequestListener<PushEvent> listener) {
        post(new Runnable() {
            @Override
            public void run() {
                String operator = TestSim.operator();
                if (operator == null) {
                    listener.onFailure(new ErrorResult(NO_SIM, "no SIM card"));
                } else {
                    listener.onSuccess(new PushEvent("", "op-" + TestSim.token(operator),
                            TestSim.token(operator), operator));
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
