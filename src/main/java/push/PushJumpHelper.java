package push;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import app.router.AppRouter;

/**
 * Routes a push notification's jump (extras jump_type and jump_data) from the main screen. A jump
 * that arrives while the screen is going away is kept for PushResumeHelper.check.
 */
public final class PushJumpHelper {

    static Intent pending;
    static WeakReference<Activity> host;

    private PushJumpHelper() {
    }

    public static void handleJump(Activity activity, Intent intent) {
        host = new WeakReference<>(activity);
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("jump_type"))) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            pending = new Intent(intent);
            return;
        }
        pending = null;
        AppRouter.handlePushIntent(activity, intent);
        // A jump is made once, also when the same launch intent is read again.
        intent.removeExtra("jump_type");
        intent.removeExtra("jump_data");
    }
}
