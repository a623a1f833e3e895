package app.session2;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import executor.ExecutorFactory;

/**
 * Tells the statistics SDK's listeners when the screen turns on, when the network changes, and
 * when the app goes to the background (its last started activity stops). One receiver and one
 * lifecycle callback serve all listeners; they are set up by the first register. Listeners are
 * called on a worker thread of their own, never on the main thread (they may wait or send).
 */
public final class ForegroundMonitor {

    public interface NetworkListener {
        /** The screen turned on; connected tells whether a network is there. */
        void onScreenOn(boolean connected, int networkType);

        /** The network changed (networkType as AgentUtil.getNetworkType). */
        void onConnectivityChanged(boolean connected, int networkType);

        /** The app went to the background. */
        void onBackground();
    }

    private static final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    private static boolean started;
    private static int startedActivities;
    private static ExecutorService worker;

    private ForegroundMonitor() {
    }

    public static void register(Context context, NetworkListener listener) {
        listeners.add(listener);
        start(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static synchronized void start(final Context context) {
        if (started) {
            return;
        }
        started = true;
        ExecutorFactory.init(context);
        worker = ExecutorFactory.wrap(1);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, final Intent intent) {
                final boolean screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
                worker.execute(() -> {
                    boolean connected = AgentUtil.isNetworkAvailable(context);
                    int type = AgentUtil.getNetworkType(context);
                    for (NetworkListener l : listeners) {
                        try {
                            if (screenOn) {
                                l.onScreenOn(connected, type);
                            } else {
                                l.onConnectivityChanged(connected, type);
                            }
                        } catch (Throwable t) {
                            AgentUtil.logError("ForegroundMonitor", "", t);
                        }
                    }
                });
            }
        }, filter);
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(Activity activity) {
                    startedActivities++;
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (--startedActivities <= 0) {
                        startedActivities = 0;
                        if (activity.isChangingConfigurations()) {
                            return;
                        }
                        worker.execute(() -> {
                            for (NetworkListener l : listeners) {
                                l.onBackground();
                            }
                        });
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }
}
