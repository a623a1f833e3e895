/*
 * Keeps one SessionRecord cached in the static current field and mirrored as a string under the
 * "session" key of PrefStore. load reads the saved text back only while the cache is empty, and
 * save writes to both places. update and getSessionId are synchronized on the class, so reading,
 * possibly replacing and writing the record happen as one step per call. getSessionId creates and
 * saves a record when none exists, so a caller always gets an id.
 */
package app.session2;

import android.content.Context;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The current statistics session, kept as a SessionRecord in PrefStore. A session ends when the
 * app was idle for longer than SESSION_TIMEOUT_MS; the next update starts a new one.
 */
public final class SessionUtil {

    public static final long SESSION_TIMEOUT_MS = 30_000L;
    private static final String KEY = "session";

    private static SessionRecord current;

    private SessionUtil() {
    }

    /** lastActiveTime is when the app was last used (0: unknown). */
    public static synchronized void update(Context context, long lastActiveTime) {
        SessionRecord record = load(context);
        long now = System.currentTimeMillis();
        // Example: lastActiveTime 100000 and now 131000 give a gap of 31000, above 30000, so the
        // old record is terminated at its last active time and replaced. A lastActiveTime of 0
        // never ends the session.
        if (record == null || (lastActiveTime > 0 && now - lastActiveTime > SESSION_TIMEOUT_MS)) {
            if (record != null) {
                record.terminate(context, lastActiveTime);
            }
            record = newRecord(context, now);
        } else {
            record.updateTraffic(context);
        }
        save(context, record);
    }

    public static synchronized String getSessionId(Context context) {
        SessionRecord record = load(context);
        if (record == null) {
            record = newRecord(context, System.currentTimeMillis());
            save(context, record);
        }
        return record.sessionId;
    }

    private static SessionRecord load(Context context) {
        if (current == null) {
            String saved = PrefStore.getString(context, KEY, null);
            if (saved != null) {
                current = new SessionRecord(context, saved);
            }
        }
        return current;
    }

    private static SessionRecord newRecord(Context context, long now) {
        JSONObject json = new JSONObject();
        try {
            json.put("createTime", now);
            // The id is a random UUID with its dashes removed, leaving 32 hex characters.
            json.put("session", UUID.randomUUID().toString().replace("-", ""));
            json.put("terminateTime", 0L);
            json.put("activity", new JSONObject());
        } catch (Exception e) {
            AgentUtil.logError("Session", "", e);
        }
        return new SessionRecord(context, json.toString());
    }

    private static void save(Context context, SessionRecord record) {
        current = record;
        PrefStore.putString(context, KEY, record.toString());
    }
}
