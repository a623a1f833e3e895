package app.session2;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;

/**
 * The header every report package carries: the app key, the device and app facts, and the values
 * written per app key (e.g. the channel "ch", written by StatAgent.setChannel).
 */
public final class ConfigWriter {

    private static volatile boolean calledInternally;

    private ConfigWriter() {
    }

    public static JSONObject buildHeader(Context context, String appKey) throws Exception {
        JSONObject header = new JSONObject();
        header.put("k", appKey == null ? "" : appKey);
        header.put("m2", AgentUtil.getM2(context));
        header.put("aaid", AgentUtil.getAndroidId());
        header.put("ch", AgentUtil.getChannel(context) == null ? "" : AgentUtil.getChannel(context));
        header.put("pkg", context.getPackageName());
        header.put("sdk", AppContextHolder.getSdkVersion());
        header.put("os", "android");
        header.put("osv", Build.VERSION.RELEASE);
        header.put("model", Build.MODEL);
        header.put("brand", Build.BRAND);
        header.put("lang", Locale.getDefault().toString());
        updateHeader(context, appKey, header);
        JSONObject written = written(context, appKey);
        Iterator<String> keys = written.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            header.put(key, written.get(key));
        }
        return header;
    }

    /** Refreshes the values that change while the app runs. */
    public static void updateHeader(Context context, String appKey, JSONObject header) throws Exception {
        header.put("v", AgentUtil.getAppVersion(context));
        header.put("nt", AgentUtil.getNetworkType(context));
        header.put("inner", calledInternally ? 1 : 0);
        header.put("ts", System.currentTimeMillis());
    }

    /** Keeps key=value in the header of appKey's packages. */
    public static void write(Context context, String appKey, String key, String value) throws Exception {
        JSONObject written = written(context, appKey);
        written.put(key, value);
        PrefStore.putString(context, "header_" + appKey, written.toString());
    }

    public static void flush(Context context) {
        PrefStore.flush();
    }

    /** Whether the events now reported come through the SDK's own calls (a Service or StatAgent.onEvent). */
    public static void setCalledInternally(Context context, boolean internal) {
        calledInternally = internal;
    }

    private static JSONObject written(Context context, String appKey) {
        try {
            return new JSONObject(PrefStore.getString(context, "header_" + appKey, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
