/*
 * Defines the reporting back end that ReportManager obtains from Persister and forwards its calls
 * to, with the process name and record type filled in by ReportManager.
 */
package app.report3;

import android.content.Context;

import org.json.JSONObject;

import nativecrash.StatAgent;
import app.control.BitFlags;

public interface ReportBackend {
    void saveSetting(Context ctx, String key, String value);

    boolean isEnabled();

    void reportException(Context ctx, String processName, String type,
                         String data, JSONObject extra, StatAgent.Level level);

    void reportCrash(Context ctx, String nativeLibPath, BitFlags flags);

    void reportDelayed(Context ctx, String processName, JSONObject data,
                       long delayTimeMs, StatAgent.Level level);

    /**
     * ReportManager passes "event" or "terminate" as the type; exceptions go through
     * reportException instead.
     */
    void reportEvent(Context ctx, String processName, String type,
                     JSONObject payload, StatAgent.Level level);

    boolean isReady(Context ctx);

    byte[] loadPersisted(Context ctx);

    boolean removeCurrent(Context ctx);

    void flush();

    void clear();
}
