package app.abtest;

import android.content.Context;
import android.util.Log;

import com.qihoo.mysdk.report.abtest.ABTestConfig;

/**
 * Start of the AB-test part of the statistics SDK: keeps the app key and the settings StatAgent.init
 * gives. No AB-test server is run here, so no experiment is fetched and every test keeps its
 * default branch.
 */
public final class AbTestManager {

    public static volatile String appKey;
    public static volatile ABTestConfig config;
    public static volatile Context context;

    private AbTestManager() {
    }

    public static void init(Context ctx, String key, ABTestConfig abTestConfig) {
        context = ctx.getApplicationContext();
        appKey = key;
        config = abTestConfig;
        if (Switches.loggingEnabled) {
            Log.i("AbTestManager", "init appKey=" + key + " channel=" + abTestConfig.d + " debug=" + abTestConfig.b);
        }
    }
}
