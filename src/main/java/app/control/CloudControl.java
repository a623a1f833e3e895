/*
 * Fetches a cloud control document over HTTP, parses it into a CloudControl, and writes its values
 * into shared stores. syncFromServer drives the flow: it checks the update interval and the
 * network, stamps the update time, builds the request URL, calls httpGet, and hands the body to
 * parseConfig. It then copies network settings, sampling rates, stop flags and time limits through
 * AppContextHolder and ReportManager before calling ConfigWriter.flush. parseConfig has side
 * effects of its own, since it stores the control version and the event list. Each section is
 * optional, and a null field means its section was absent, so nothing is applied for it.
 */
package app.control;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import app.report3.ReportManager;
import app.session2.AgentUtil;
import app.session2.AppContextHolder;
import internal.DefaultHttpClient;
import app.session2.ConfigWriter;
import app.session2.ControlConfig;
import app.session2.JsonUtil;
import app.session2.PrefStore;
import app.session2.StatFlags;
import nativecrash.QHConfig2;
import nativecrash.StatAgent;

public final class CloudControl {

    /**
     * Taken from key "a" of the "c" object; stays null when parsing stops before that object is
     * reached.
     */
    public String version;

    public NetworkSettings networkSettings;
    public TimeLimits timeLimits;
    public SamplingSettings samplingSettings;

    /**
     * Null when no "c" object was parsed; a missing "l" key yields -1, which BitFlags marks
     * allSet, and syncFromServer then skips it.
     */
    public BitFlags stopFlags;

    /**
     * Returns the response body read as UTF-8 only for 2xx codes; any other status, a null stream
     * or any Throwable gives null, and the error is logged rather than thrown.
     */
    public static String httpGet(String url) throws Exception {
        HttpURLConnection connection = null;
        String result = null;
        InputStream stream = null;
        try {
            connection = AgentUtil.openConnection(url, "GET", null, "UTF-8");
            int responseCode = connection.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) {
                stream = connection.getInputStream();
                if (stream != null) {
                    result = AgentUtil.readStream(stream, "UTF-8");
                }
            }
        } catch (Throwable e) {
            AgentUtil.logError("Control", "readFromPath", e);
        } finally {
            // Cleanup runs on every path, and a failure while closing the stream is ignored so
            // disconnect still happens.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Throwable ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }

        }
        return result;
    }

    /**
     * Builds a CloudControl from the server JSON and never returns null: on empty input, the
     * literal "e" or "{}", a missing "d" or "c" object, or any parse error, the caller gets
     * whatever fields were filled so far, possibly none.
     */
    public static CloudControl parseConfig(Context context, String json) {
        CloudControl control = new CloudControl();

        try {
            if (TextUtils.isEmpty(json))
                return control;
            if (json.equalsIgnoreCase("e"))
                return control;
            if (json.equalsIgnoreCase("{}")) return control;

            JSONObject root = new JSONObject(json);
            if (!root.has("d")) return control;
            JSONObject data = root.getJSONObject("d");

            // The received version is saved even when unchanged; the $ccc event carrying old and
            // new values is logged only when they differ, e.g. stored "3" and received "4".
            if (data.has("cv")) {
                String oldVersion = AppContextHolder.getControlVersion(context);
                String newVersion = data.optString("cv", "0");
                AppContextHolder.setControlVersion(context, newVersion);
                if (!newVersion.equals(oldVersion)) {
                    Map<String, String> versions = new HashMap<>();
                    versions.put("lv", oldVersion);
                    versions.put("cv", newVersion);
                    StatAgent.logEventMapWithPlan(context, "$ccc", versions, 1, StatAgent.Level.L9, StatAgent.ReportPlan.NONE);
                }
            }

            if (!data.has("c"))
                return control;

            JSONObject config = data.getJSONObject("c");
            control.version = JsonUtil.optString(config, "a", "");
            // Created before the optional sections, so a later parse error still leaves stopFlags
            // set on the returned object.
            control.stopFlags = new BitFlags(JsonUtil.optLong(config, "l", -1L));


            // When keys are missing, the rates default to 0 for "a" and to 100 for "ea" and "eb".
            if (config.has("s")) {
                JSONObject section = config.getJSONObject("s");
                SamplingSettings sampling = new SamplingSettings();
                sampling.baseRate = JsonUtil.optLong(section, "a", 0L);
                sampling.eventRate = JsonUtil.optLong(section, "ea", 100L);
                sampling.errorRate = JsonUtil.optLong(section, "eb", 100L);
                control.samplingSettings = sampling;
            }

            if (config.has("g")) {
                JSONObject section = config.getJSONObject("g");
                // Each field falls back to its own default when its key is absent, e.g. "BG" gives
                // 28800 and "b" gives 2097152.
                NetworkSettings network = new NetworkSettings();
                network.retryCount = JsonUtil.optLong(section, "r", 1L);
                network.shortInterval = JsonUtil.optLong(section, "G2", 600L);
                network.mediumInterval = JsonUtil.optLong(section, "G3", 300L);
                network.longInterval = JsonUtil.optLong(section, "G4", 180L);
                network.backgroundInterval = JsonUtil.optLong(section, "BG", 28800L);
                network.wifiInterval = JsonUtil.optLong(section, "W", 60L);
                network.traceEnabled = JsonUtil.optLong(section, "t", 1L);
                network.sampleTimeout = JsonUtil.optLong(section, "s", 30000L);
                network.packetSize = JsonUtil.optLong(section, "p", 5120L);
                network.bufferSize = JsonUtil.optLong(section, "b", 2097152L);
                network.maxStorageSize = JsonUtil.optLong(section, "ms", 52428800L);
                network.retryTimes = JsonUtil.optLong(section, "rt", 1L);
                network.retryPeriod = JsonUtil.optLong(section, "rp", 1L);
                network.fallbackEnabled = JsonUtil.optLong(section, "fb", 0L);
                network.maxEvents = JsonUtil.optLong(section, "me", 100L);
                network.timeoutMs = JsonUtil.optLong(section, "tm", 30L);
                network.netFileSize = JsonUtil.optLong(section, "nfs", 2097152L);
                network.maxConcurrentConnections = JsonUtil.optLong(section, "mncc", 20L);
                control.networkSettings = network;
            }

            // Values under "t" are copied as named longs; TimeLimits.parse skips entries that are
            // not longs.
            if (config.has("t")) {
                JSONObject section = config.getJSONObject("t");
                control.timeLimits = TimeLimits.parse(section);
            }

            // Returning here leaves any previously stored event list untouched; the list is
            // replaced only when "ep" is present.
            if (!config.has("ep"))
                return control;

            try {
                JSONObject section = config.getJSONObject("ep");
                // "d" holds a JSON string rather than an object, so it is parsed a second time,
                // and each entry is stored as its serialized text.
                JSONObject events = new JSONObject(section.getString("d"));
                HashMap<String, Object> eventMap = new HashMap<>();
                Iterator<String> keys = events.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject event = events.getJSONObject(key);
                    eventMap.put(key, event.toString());
                }

                // The old list is removed first, so an "ep" whose "d" is an empty object clears
                // the stored list instead of keeping stale entries.
                ControlConfig.remove(context, "SP_EVENTLIST_FILE_NAME");
                if (eventMap.size() > 0) {
                    ControlConfig.save(context, "SP_EVENTLIST_FILE_NAME", eventMap);
                }
            } catch (Throwable e) {
                AgentUtil.logError("Control", "ep", e);
            }
        } catch (Throwable e) {
            AgentUtil.logError("Control","",e);
        }

        return control;
    }

    /**
     * Runs one sync round. Both gates must pass before anything is requested, and every Throwable
     * is logged and swallowed, so callers get no failure signal.
     */
    public static void syncFromServer(Context context) {
        AgentUtil.logInfo("Control", "云控更新：context: " + context);
        try {
            if (!isUpdateDue(context)) {
                AgentUtil.logInfo("Control", "云控更新不满足间隔");
                return;
            }

            if (!AgentUtil.isNetworkAvailable(context)) {
                AgentUtil.logInfo("Control", "云控更新，网络不可用 ");
                return;
            }

            // The time is stamped before the request, so a failed or empty response still counts
            // as an update and the next try waits a full interval.
            markUpdateTime(context);

            // These two flags are cleared on every attempted sync, whatever the response turns out
            // to be.
            PrefStore.remove(context, "EC_Flag");
            PrefStore.remove(context, "EC_SendFlag");

            String appVersion = AgentUtil.getAppVersion(context);
            // dnp is 1 only when the configured HTTP client is a DefaultHttpClient, and 0
            // otherwise.
            int dnp = QHConfig2.getHttpClient() instanceof DefaultHttpClient ? 1 : 0;
            // d is the current time in whole hours since the epoch, e.g. 7,200,000 ms gives 2. be
            // is "_beta" only when QHConfig2.isInitialized returns true.
            String url = String.format(Locale.getDefault(), AppContextHolder.configServerUrl + "/su/index.php?k=%s&av=%s&slv=%s&sv=%s&be=%s&cv=%s&p=%s&os=%d&d=%d&dnp=%d", AgentUtil.getAppKey(context), appVersion, "0.0", "0.0", QHConfig2.isInitialized(context) ? "_beta" : "", AppContextHolder.getControlVersion(context), context.getPackageName(), Build.VERSION.SDK_INT, System.currentTimeMillis() / 3600000L, dnp);
            // Null here means a non-2xx status or a request error; nothing is applied or flushed
            // in that case.
            String response = httpGet(url);
            AgentUtil.logInfo("Control", "request url :"+url+" data: "+response);

            if (response != null) {
                AgentUtil.logInfo("Control", "response: " + response);
                CloudControl control = parseConfig(context, response);
                if (control.networkSettings != null) {
                    // retryCount is narrowed to int for the report policy, so values beyond int
                    // range wrap.
                    StatAgent.setDefaultReportPolicy(context, (int) control.networkSettings.retryCount);
                    AppContextHolder.setBackgroundInterval(context, control.networkSettings.backgroundInterval);
                    AppContextHolder.setTraceEnabled(context, control.networkSettings.traceEnabled);
                    AppContextHolder.setRetryTimes(context, control.networkSettings.retryTimes);
                    AppContextHolder.setSampleTimeout(context, control.networkSettings.sampleTimeout);
                    AppContextHolder.setPacketSize(context, control.networkSettings.packetSize);
                    AppContextHolder.setBufferSize(context, control.networkSettings.bufferSize);
                    AppContextHolder.setMaxStorageSize(context, control.networkSettings.maxStorageSize);
                    AppContextHolder.setRetryPeriod(context, control.networkSettings.retryPeriod);
                    AppContextHolder.setFallbackEnabled(context, control.networkSettings.fallbackEnabled);
                    AppContextHolder.setMaxEvents(context, control.networkSettings.maxEvents);
                    AppContextHolder.setTimeoutMs(context, control.networkSettings.timeoutMs);
                    AppContextHolder.setNetFileSize(context, control.networkSettings.netFileSize);
                    AppContextHolder.setMaxConcurrentConnections(context, control.networkSettings.maxConcurrentConnections);
                }

                if (control.samplingSettings != null) {
                    // Checked before the write below, so ReportManager is told about "activity"
                    // only the first time the key is stored.
                    boolean hadActivity = AppContextHolder.hasKey(context, "activity");
                    AppContextHolder.setLong(context, "activity", control.samplingSettings.baseRate);
                    // The event and error rates are stored under the ReportPlan names A and B.
                    AppContextHolder.setLong(context, StatAgent.ReportPlan.A.name(), control.samplingSettings.eventRate);
                    AppContextHolder.setLong(context, StatAgent.ReportPlan.B.name(), control.samplingSettings.errorRate);
                    if (!hadActivity) {
                        ReportManager.setSetting(context, AgentUtil.getAppKey(context), "activity");
                    }
                }

                // An all-ones mask, including the -1 used when "l" is missing, leaves the stored
                // stop flags and report settings unchanged.
                if (control.stopFlags != null && !control.stopFlags.allSet) {
                    AppContextHolder.setStopFlags(context, control.stopFlags.bits);
                    ReportManager.reportCrash(context, AgentUtil.getAppKey(context), control.stopFlags);
                    // Each of bits 12, 11, 16 and 17 that hasFlag reports clear triggers its
                    // matching setSetting call, so "activity" can be set here as well as in the
                    // sampling block above.
                    if (!control.stopFlags.hasFlag(12)) {
                        ReportManager.setSetting(context, AgentUtil.getAppKey(context), "terminate");
                    }

                    if (!control.stopFlags.hasFlag(11)) {
                        ReportManager.setSetting(context, AgentUtil.getAppKey(context), "activity");
                    }

                    if (!control.stopFlags.hasFlag(16)) {
                        ReportManager.setSetting(context, AgentUtil.getAppKey(context), "event");
                    }

                    if (!control.stopFlags.hasFlag(17)) {
                        ReportManager.setSetting(context, AgentUtil.getAppKey(context), "social");
                    }
                }

                if (control.timeLimits != null) {
                    HashMap<String, Long> limits = control.timeLimits.limits;
                    Iterator<String> keys = limits.keySet().iterator();

                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Each limit is written under its own key; this loop leaves alone any key
                        // that is absent from the response.
                        AppContextHolder.setTimeLimit(context, key, limits.get(key).longValue());
                    }
                }

                // Called last, after every setting above has been written, and only when a
                // response was received.
                ConfigWriter.flush(context);
                AgentUtil.logInfo("Control", "over");
            }
        } catch (Throwable e) {
            AgentUtil.logError("Control","",e);
        }

    }

    /**
     * Interval values of 3600 or more pass through unchanged before the ControlUpdateTime check.
     */
    public static boolean isUpdateDue(Context context) {
        long interval = AppContextHolder.getUpdateInterval();
        // Values below 3600 are taken as hours
        if (interval < 3600L) {
            // e.g. 24 becomes 86,400, while 7,200 is used as is.
            interval *= 3600L;
        }

        return StatFlags.isDue(context, StatFlags.FlagKey.ControlUpdateTime.name(), interval);
    }

    /**
     * Records the time under the same ControlUpdateTime key that isUpdateDue reads.
     */
    public static void markUpdateTime(Context context) {
        StatFlags.markTime(context, StatFlags.FlagKey.ControlUpdateTime.name());
    }

    /**
     * Filled from the "s" object: baseRate from "a", eventRate from "ea" and errorRate from "eb".
     */
    public static final class SamplingSettings {
        public long baseRate;
        public long errorRate;
        public long eventRate;


    }

    public static final class TimeLimits {
        public HashMap<String, Long> limits;

        /**
         * Collects every entry whose value getLong accepts. Entries that throw are logged and
         * skipped, so one bad value does not drop the rest. An empty object yields an empty map,
         * never null.
         */
        public static TimeLimits parse(JSONObject object) {
            TimeLimits result = new TimeLimits();
            result.limits = new HashMap<>();
            Iterator<String> keys = object.keys();

            while (keys.hasNext()) {
                String key = keys.next();

                try {
                    long value = object.getLong(key);
                    result.limits.put(key, value);
                } catch (Throwable e) {
                    AgentUtil.logError("Control", "", e);
                }
            }

            return result;
        }


    }

    /**
     * Holds the "g" object's values, all as longs even where they act as flags or counts;
     * syncFromServer applies most of them through AppContextHolder.
     */
    public static final class NetworkSettings {
        public long retryCount;
        public long shortInterval;
        public long mediumInterval;
        public long longInterval;
        public long backgroundInterval;
        public long wifiInterval;
        public long traceEnabled;
        public long sampleTimeout;
        public long packetSize;
        public long bufferSize;
        public long maxStorageSize;
        public long retryTimes;
        public long retryPeriod;
        public long fallbackEnabled;
        public long maxEvents;
        public long timeoutMs;
        public long netFileSize;
        public long maxConcurrentConnections;

    }

}
