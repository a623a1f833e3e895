/*
 * Coordinates push between apps through one broadcast action, tag + "." + type (tag "push", type
 * "main" gives "push.main"). start first registers a receiver for that action, then announces this
 * instance with its package name and start time, and always ends by calling onRegisterReceivers.
 * An announcement heard later from another package sets skip and calls onStopRequested; release
 * unregisters the receiver.
 */
package multiplex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Lets several apps share one push service: the instance that starts last announces itself with a
 * broadcast under the tag, and every older instance that hears it stops. Until it is stopped, this
 * instance serves push.
 */
public class MultiplexHelper {
    private final Context context;
    private final MultiplexCallback callback;
    private final String action;
    private final long startedAt = System.nanoTime();
    private boolean skip;
    private BroadcastReceiver receiver;

    public MultiplexHelper(MultiplexCallback callback, String tag, String type) {
        this.callback = callback;
        // Only a callback that is itself a Context gives one; with none, start neither listens nor
        // announces but still calls onRegisterReceivers.
        this.context = callback instanceof Context ? ((Context) callback).getApplicationContext() : null;
        this.action = tag + "." + type;
    }

    public boolean shouldSkip() {
        return skip;
    }

    public void start() {
        if (context != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // An announcement from this app's own package never stops it, whatever its
                    // start time, so hearing its own broadcast does nothing.
                    if (!c.getPackageName().equals(intent.getStringExtra("package"))
                            && intent.getLongExtra("started", 0) != startedAt) {
                        skip = true;
                        callback.onStopRequested();
                    }
                }
            };
            IntentFilter filter = new IntentFilter(action);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Exported so that announcements sent by other apps reach the receiver; Android 13
                // and later require the flag to be stated.
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            Intent announce = new Intent(action);
            announce.putExtra("package", context.getPackageName());
            announce.putExtra("started", startedAt);
            context.sendBroadcast(announce);
        }
        callback.onRegisterReceivers();
    }

    public void release() {
        if (context != null && receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception ignored) {
            }
            // Errors from unregistering are ignored, and clearing receiver makes a second release
            // do nothing.
            receiver = null;
        }
    }
}
