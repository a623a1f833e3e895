package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The app's in-process broadcasts. BaseActivity and BaseFragment register a receiver and get every
 * broadcast in onBroadcastReceiver(action, extras).
 *
 * A screen that must exist only once calls sendCloseActivity(tag) when it opens and keeps the
 * returned id; the older screens with the same tag then see shouldCloseActivity(...) true and
 * finish, while the new one (same id) stays.
 */
public final class BroadcastHelper {
    public static final String INTENT_ACTION = "ACTION_BASE_BROADCAST";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_DATA = "bundle";
    public static final String ACTION_CLOSE_ACTIVITY = "ACTION_CLOSE_ACTIVITY";
    public static final String ACTION_FINISH_ALL = "ACTION_FINISH_ALL_ACTIVITY";
    public static final String KEY_TAG = "close_tag";
    public static final String KEY_ID = "close_id";

    private static int lastId = 0;

    private BroadcastHelper() {
    }

    public interface Receiver {
        void onBroadcastReceiver(String action, Bundle extras);
    }

    public static void broadcast(String action, Bundle extras) {
        BaseApplication app = BaseApplication.getInstance();
        if (app == null) {
            return;
        }
        Intent intent = new Intent(INTENT_ACTION);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_DATA, extras != null ? extras : new Bundle());
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    public static void send(String action, Bundle extras) {
        broadcast(action, extras);
    }

    public static void sendBroadcast(String action, Bundle extras) {
        broadcast(action, extras);
    }

    /**
     * Registers receiver for every broadcast; keep the result to unregister it.
     */
    public static BroadcastReceiver register(Context context, final Receiver receiver) {
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Bundle data = intent.getBundleExtra(EXTRA_DATA);
                receiver.onBroadcastReceiver(intent.getStringExtra(EXTRA_ACTION), data != null ? data : new Bundle());
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(r, new IntentFilter(INTENT_ACTION));
        return r;
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    /**
     * Asks the older screens with this tag to close; returns this screen's id.
     */
    public static synchronized int sendCloseActivity(String tag) {
        int id = ++lastId;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TAG, tag);
        bundle.putInt(KEY_ID, id);
        broadcast(ACTION_CLOSE_ACTIVITY, bundle);
        return id;
    }

    public static int obtainId(String tag) {
        return sendCloseActivity(tag);
    }

    public static int nextPageKey(String tag) {
        return sendCloseActivity(tag);
    }

    /**
     * True when the broadcast asks screens with this tag to close and came from another screen
     * than the one holding id.
     */
    public static boolean shouldCloseActivity(String action, Bundle extras, String tag, int id) {
        return ACTION_CLOSE_ACTIVITY.equals(action) && extras != null
                && tag != null && tag.equals(extras.getString(KEY_TAG))
                && extras.getInt(KEY_ID, id) != id;
    }

    public static boolean isFinishBroadcast(String action, Bundle extras, String tag, int id) {
        return shouldCloseActivity(action, extras, tag, id);
    }

    public static boolean shouldFinish(String action, Bundle extras, String tag, int id) {
        return shouldCloseActivity(action, extras, tag, id);
    }

    /**
     * Closes every screen but the task's root (the main screen).
     */
    public static void finishAllActivities() {
        broadcast(ACTION_FINISH_ALL, null);
    }

    /**
     * Called when the main screen starts over. Ids are not reused, so a main screen left from
     * before still sees the new one's close request.
     */
    public static synchronized void reset() {
        lastId = Math.max(lastId, 0);
    }
}
