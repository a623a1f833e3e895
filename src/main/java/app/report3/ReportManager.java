/*
 * Gives static entry points for reporting exceptions, crashes, terminations, delayed and plain
 * events to a single ReportBackend. Most methods build the back end on first use through init,
 * then pass the current process name and a fixed record type. Exception reports, and events when
 * asked, are followed by checkReportPolicy, which starts an upload when the policy mode is 1.
 */
package app.report3;

import android.content.Context;

import org.json.JSONObject;

import app.session2.AgentUtil;
import nativecrash.StatAgent;
import app.control.BitFlags;

public final class ReportManager {
    public static ReportBackend reporter;

    public static void init(Context ctx) {
        // Persister must be initialized before its back end is read, so these two calls must stay
        // in this order.
        Persister.initialize(ctx);
        reporter = Persister.getBackend();
    }

    public static void setSetting(Context ctx, String key, String value) {
        if (reporter == null) init(ctx);
        reporter.saveSetting(ctx, key, value);
    }

    public static void reportException(Context ctx, String data, JSONObject extra) {
        if (reporter == null) init(ctx);
        String process = AgentUtil.getProcessName(ctx);
        // Exceptions are recorded at level L5 and are always followed by a policy check, unlike
        // crashes and terminations.
        reporter.reportException(ctx, process, "exception", data, extra, StatAgent.Level.L5);
        checkReportPolicy(ctx);
    }

    public static void reportCrash(Context ctx, String dumpPath, BitFlags flags) {
        if (reporter == null) init(ctx);
        reporter.reportCrash(ctx, dumpPath, flags);
    }

    public static void reportTerminate(Context ctx, JSONObject payload) {
        if (reporter == null) init(ctx);
        String process = AgentUtil.getProcessName(ctx);
        reporter.reportEvent(ctx, process, "terminate", payload, StatAgent.Level.L5);
    }

    public static void reportDelayed(Context ctx, JSONObject payload,
                                     long delayTime, StatAgent.Level level) {
        if (reporter == null) init(ctx);
        String process = AgentUtil.getProcessName(ctx);
        reporter.reportDelayed(ctx, process, payload, delayTime, level);
    }

    public static void reportEvent(Context ctx, JSONObject payload,
                                   boolean checkPolicy, StatAgent.Level level) {
        if (reporter == null) init(ctx);
        String process = AgentUtil.getProcessName(ctx);
        reporter.reportEvent(ctx, process, "event", payload, level);
        if (checkPolicy) checkReportPolicy(ctx);
    }

    public static boolean isReady(Context ctx) {
        if (reporter == null) init(ctx);
        return reporter.isReady(ctx);
    }

    public static boolean isEnabled(Context ctx) {
        if (reporter == null) init(ctx);
        return reporter.isEnabled();
    }

    public static void checkReportPolicy(Context ctx) {
        try {
            // Failures while reading the policy or uploading are logged instead of thrown, so a
            // report call does not fail because of them.
            int mode = AgentUtil.getReportPolicy(ctx);
            AgentUtil.logInfo("QHStore", "getReportPolicyMode=" + mode);
            // Only mode 1 triggers an upload here; other modes just have their value logged.
            if (mode == 1) AgentUtil.upload(ctx, false);
        } catch (Throwable t) {
            AgentUtil.logError("QHStore", "", t);
        }
    }

    /** Deletes the package that was last read to be sent. */
    public static boolean removeCurrent(Context ctx) {
        if (reporter == null) init(ctx);
        return reporter.removeCurrent(ctx);
    }

    /**
     * Lets callers check for a back end without triggering init.
     */
    public static boolean isInitialized() { return reporter != null; }
}
