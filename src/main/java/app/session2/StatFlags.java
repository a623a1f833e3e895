package app.session2;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dated marks of the statistics SDK. markNow marks a key for today, and isSet tells whether it
 * was marked today; markTime stamps the current time, and isDue tells whether a given number of
 * seconds has passed since that stamp.
 */
public final class StatFlags {

    public enum FlagKey {
        StartDate,
        LastSendDate,
        ControlUpdateTime,
        TodayNativeExceptionDate,
        SurvivalSendDate,
        SurvivalSendTime,
        SurvivalSaveDate
    }

    private StatFlags() {
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static void markNow(Context context, String key) {
        PrefStore.putString(context, "flag_" + key, today());
    }

    public static boolean isSet(Context context, String key) {
        return today().equals(PrefStore.getString(context, "flag_" + key, null));
    }

    public static void markTime(Context context, String key) {
        PrefStore.putLong(context, "time_" + key, System.currentTimeMillis());
    }

    /** True when no stamp exists or at least seconds have passed since it (or the clock went back). */
    public static boolean isDue(Context context, String key, long seconds) {
        long last = PrefStore.getLong(context, "time_" + key, 0L);
        long now = System.currentTimeMillis();
        return last <= 0L || now < last || now - last >= seconds * 1000L;
    }
}
