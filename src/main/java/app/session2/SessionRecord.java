/*
 * Tracks one usage session: its ID, its creation, pause and end times, per-activity durations, and
 * network traffic counted as deltas of the device traffic counters. start resets the record and
 * takes a counter baseline. updateTraffic adds how far the counters moved since that baseline and
 * moves the baseline forward, and terminate fixes the end time and takes one last reading. toJson
 * writes the record out and the string constructor reads it back, restoring the saved baseline so
 * counting can go on.
 */
package app.session2;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class SessionRecord {

    public String sessionId;
    public long upTraffic;
    public long downTraffic;

    /**
     * Counter readings at the last start, update or reset; every delta is measured from them.
     */
    public long beginUpTraffic;
    public long beginDownTraffic;

    public long createTime;
    public long pauseTime;
    public long terminateTime;
    /**
     * Maps an activity name to a long, copied to and from the "activity" JSON object.
     */
    public HashMap<String, Long> activityDurations = new HashMap<>();


    /**
     * Any parse failure is logged and swallowed, keeping whatever was set before it. For example,
     * a missing "session" key leaves sessionId null but keeps createTime and the reset state.
     */
    public SessionRecord(Context mContext, String sesStr) {
        try {
            JSONObject jo = new JSONObject(sesStr);
            createTime = jo.getLong("createTime");

            // Runs before the other keys are read. It resets activityDurations, which the loop
            // below needs, and takes a live baseline that the saved begin values then replace when
            // present.
            start(mContext, createTime);

            sessionId = jo.getString("session");
            terminateTime = jo.getLong("terminateTime");
            // Records saved without a pause time, as toJson(false) writes them, resume as if
            // paused at creation.
            if (jo.has("pauseTime")) {
                pauseTime = jo.getLong("pauseTime");
            } else {
                pauseTime = createTime;
            }

            // Missing traffic keys keep the zero totals and the live baseline set by start.
            if (jo.has("dntr"))
                downTraffic = jo.getLong("dntr");
            if (jo.has("uptr"))
                upTraffic = jo.getLong("uptr");
            if (jo.has("beginDntr"))
                beginDownTraffic = jo.getLong("beginDntr");
            if (jo.has("beginUptr"))
                beginUpTraffic = jo.getLong("beginUptr");
            JSONObject json4Activity = jo.getJSONObject("activity");
            Iterator<String> iterator = json4Activity.keys();
            while (iterator.hasNext()) {
                String activityName = iterator.next();
                activityDurations.put(activityName, json4Activity.getLong(activityName));
            }

        } catch (Throwable e) {
            AgentUtil.logError("Term", "", e);
        }
    }



    /**
     * Clears the durations and totals and takes a fresh counter baseline. getTrafficStats must
     * supply both "dn" and "up", because unboxing a missing entry throws.
     */
    public final void start(Context mContext, long startTime) {
        if (activityDurations == null)
            activityDurations = new HashMap<>();
        else
            activityDurations.clear();
        downTraffic = 0;
        upTraffic = 0;

        createTime = startTime;
        pauseTime = startTime;

        HashMap<String, Long> trafficStats = AgentUtil.getTrafficStats(mContext);
        beginDownTraffic = trafficStats.get("dn");
        beginUpTraffic = trafficStats.get("up");
    }

    /**
     * A positive pauseTime wins over endTime. Example: pauseTime 5000 with endTime 9000 gives
     * terminateTime 5000; only a pauseTime of zero or less uses endTime.
     */
    public final void terminate(Context mContext, long endTime) {
        if (pauseTime > 0) {
            terminateTime = pauseTime;
        } else {
            terminateTime = endTime;
        }
        updateTraffic(mContext);

    }

    public final void updateTraffic(Context mContext) {
        HashMap<String, Long> trafficStats = AgentUtil.getTrafficStats(mContext);
        long dn = trafficStats.get("dn");
        long up = trafficStats.get("up");
        // Example: a down baseline of 1000 with the counter now at 1500 adds 500 and moves the
        // baseline to 1500; a reading of 800 adds nothing and leaves the baseline at 800.
        long add_dn = dn - beginDownTraffic;
        long add_up = up - beginUpTraffic;
        if (add_dn < 0 || add_up < 0) {
            // Counters went backwards: rebase instead of adding a negative delta
            resetTraffic(mContext);
        } else {
            downTraffic += add_dn;
            upTraffic += add_up;
        }
        beginDownTraffic = dn;
        beginUpTraffic = up;
    }

    public final void resetTraffic(Context mContext) {
        HashMap<String, Long> trafficStats = AgentUtil.getTrafficStats(mContext);
        beginDownTraffic = trafficStats.get("dn");
        beginUpTraffic = trafficStats.get("up");
    }

    /**
     * forSave adds the baseline and pauseTime that the constructor needs to resume counting;
     * without it the object carries only totals, times and durations. A failure part way through
     * is logged and the partly filled object is returned.
     */
    public final JSONObject toJson(boolean forSave) {
        JSONObject jo = new JSONObject();
        JSONObject aj = new JSONObject();
        Iterator<String> iterator = activityDurations.keySet().iterator();
        try {
            while (iterator.hasNext()) {
                String activityName = iterator.next();
                aj.put(activityName, activityDurations.get(activityName));
            }

            jo.put("session", sessionId);
            jo.put("dntr", downTraffic);
            jo.put("uptr", upTraffic);

            if (forSave) {
                jo.put("beginDntr", beginDownTraffic);
                jo.put("beginUptr", beginUpTraffic);
                jo.put("pauseTime", pauseTime);
            }
            jo.put("createTime", createTime);
            jo.put("terminateTime", terminateTime);
            jo.put("activity", aj);
        } catch (Throwable e) {
            AgentUtil.logError("Term", "", e);
        }
        return jo;
    }

    /**
     * Uses the save form, so the string can be fed back to the constructor.
     */
    @Override
    public final String toString() {
        return toJson(true).toString();
    }
}
