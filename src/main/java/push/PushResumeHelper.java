package push;

import android.app.Activity;
import android.content.Intent;

/**
 * Makes a push jump that PushJumpHelper had to keep, once the main screen is back.
 */
public final class PushResumeHelper {

    private PushResumeHelper() {
    }

    public static void check() {
        Intent intent = PushJumpHelper.pending;
        Activity activity = PushJumpHelper.host == null ? null : PushJumpHelper.host.get();
        if (intent != null && activity != null && !activity.isFinishing()) {
            PushJumpHelper.handleJump(activity, intent);
        }
    }
}
