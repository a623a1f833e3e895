package app.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Tells whether an Activity class is the one on top of this app's task.
 */
public final class TopActivityChecker {

    private TopActivityChecker() {
    }

    public static boolean isTop(Class<? extends Activity> activityClass, Context context) {
        if (activityClass == null || context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ComponentName top = tasks.get(0).topActivity;
                return top != null && activityClass.getName().equals(top.getClassName());
            }
        }
        // Without task information, the Activity the view lives in counts as the top one.
        return activityClass.isInstance(context);
    }
}
