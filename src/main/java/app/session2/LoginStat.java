package app.session2;

import android.content.Context;

import nativecrash.StatAgent;

/**
 * The statistics SDK's start and upload marks.
 */
public final class LoginStat {

    private LoginStat() {
    }

    /** Marks that the app started today: ConnectivityListener sends nothing before this mark. */
    public static void recordStart(Context context) {
        AppContextHolder.init(context);
        StatFlags.markNow(context, StatFlags.FlagKey.StartDate.name());
    }

    /** Records the level that asked for an immediate upload, with its time. */
    public static void trigger(Context context, String level) {
        PrefStore.putString(context, "trigger_level", level);
        PrefStore.putLong(context, "trigger_time", System.currentTimeMillis());
    }

    /** Another send pass is worth trying while the last one did not fail. */
    public static boolean canRetry(Context context) {
        return !StatAgent.isUploadFailed();
    }
}
