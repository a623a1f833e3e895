package push;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.manufacturer.PushMessageModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Iterator;

import app.router.AppRouter;

/**
 * Routes a push notification's jump (extras jump_type and jump_data) from the main screen. A tapped
 * notification hands on its model as "key_message"; the model's jumpData is a JSON object holding
 * those extras. A jump that arrives while the screen is going away is kept for
 * PushResumeHelper.check.
 */
public final class PushJumpHelper {

    static Intent pending;
    static WeakReference<Activity> host;

    private PushJumpHelper() {
    }

    public static void handleJump(Activity activity, Intent intent) {
        host = new WeakReference<>(activity);
        if (intent != null) {
            readPushModel(intent);
        }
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

    /** Puts the members of the tapped model's jumpData on intent as extras, numbers as ints. */
    private static void readPushModel(Intent intent) {
        Serializable model = intent.getSerializableExtra("key_message");
        if (!(model instanceof PushMessageModel) || TextUtils.isEmpty(((PushMessageModel) model).jumpData)) {
            return;
        }
        intent.removeExtra("key_message");
        try {
            JSONObject jump = new JSONObject(((PushMessageModel) model).jumpData);
            for (Iterator<String> keys = jump.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = jump.get(key);
                if (value instanceof Integer) {
                    intent.putExtra(key, (Integer) value);
                } else {
                    intent.putExtra(key, String.valueOf(value));
                }
            }
        } catch (JSONException ignored) {
            // a jumpData that is not an object carries no jump
        }
    }
}
