package com.qihoo.wg.wows.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import carrier.TestSim;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The system's part on this host, for the start command and the tests: time passes, videos have a
 * length, each service the app starts or binds runs and is listed as running, a permission the app
 * asks for is granted as a person tapping allow would, posted notifications are printed, and a test
 * SIM (carrier.testSim) is in the phone.
 */
public final class Device {
    /** Services started by startService, by component, in the order they were started. */
    private static final Map<ComponentName, ServiceController<? extends Service>> started = new LinkedHashMap<>();
    private static final List<Object> answered = new ArrayList<>();
    private static final List<Notification> notifications = new ArrayList<>();
    private static int startId;
    /** What the last round listed as running. */
    private static volatile List<ActivityManager.RunningServiceInfo> listed = new ArrayList<>();

    private Device() {
    }

    /** Readies the device: each video plays five seconds, the test SIM (if one is given) is in. */
    public static void boot() {
        started.clear();
        answered.clear();
        notifications.clear();
        listed = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        String operator = TestSim.operator();
        if (operator != null) {
            TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
            // MCC 460 with a network code of each carrier, as SimUtils reads getSimOperator
            shadowOf(phone).setSimOperator("CM".equals(operator) ? "46000" : "CU".equals(operator) ? "46001" : "46003");
            shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        }
    }

    /** Lets ms of time pass in steps of 100 ms while the system answers what the live activities ask. */
    public static void pass(long ms, List<? extends Activity> live) {
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            serve(live);
            try {
                Thread.sleep(100); // background work (the stand-in server's answers) lands in real time
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** One round of the system's part: services, permission answers, notifications. */
    public static void serve(List<? extends Activity> live) {
        runServices();
        for (Activity activity : live) grantAsked(activity);
        printNotifications();
    }

    /** Presses the view, holds it two seconds and lets go. */
    public static void hold(View view, List<? extends Activity> live) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        pass(2000, live);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the view where it shows, as a finger does: the touch goes down through its window to the view that takes it. */
    public static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Fires the latest notification's tap (its content intent); false when none was posted. */
    public static boolean tapLatestNotification() throws Exception {
        printNotifications();
        if (notifications.isEmpty() || notifications.get(notifications.size() - 1).contentIntent == null) return false;
        notifications.get(notifications.size() - 1).contentIntent.send();
        return true;
    }

    /** The service of the given class that runs, started or bound, or null. */
    public static Service running(Class<? extends Service> cls) {
        for (Service service : runningServices()) {
            if (cls.isInstance(service)) return service;
        }
        return null;
    }

    /**
     * Creates and starts each service the app started (once per component; a second start is
     * another onStartCommand), stops what was stopped, and lists the running ones for
     * ActivityManager.getRunningServices. Binds are made by Robolectric's real bound services when
     * the property robolectric.bindRealServices is set (the start command sets it).
     */
    private static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> gone = started.remove(component(app, stop));
            if (gone != null) gone.destroy();
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ComponentName name = component(app, intent);
            if (name == null || !app.getPackageName().equals(name.getPackageName()) || isBind(name, intent)) continue;
            ServiceController<? extends Service> service = started.get(name);
            if (service == null) {
                service = Robolectric.buildService(serviceClass(name), intent).create();
                started.put(name, service);
                System.out.println("service: " + name.getClassName());
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        started.values().removeIf(service -> {
            if (!shadowOf(service.get()).isStoppedBySelf()) return false;
            service.destroy();
            return true;
        });
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (Service service : runningServices()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service.getClass());
            info.started = started.containsKey(info.service);
            info.process = app.getPackageName();
            list.add(info);
        }
        listed = list;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setServices(list);
    }

    /**
     * The system runs beside the app: as the system records a service the moment it is started, a
     * watcher lists each started one at once, before the next round creates it (the app's start-up
     * thread asks for the running services right after the push service is started).
     */
    public static void watchStarts() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        Thread watcher = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(1);
                    List<Intent> pending = shadowOf(app).getAllStartedServices();
                    if (pending.isEmpty()) continue;
                    List<ActivityManager.RunningServiceInfo> list = new ArrayList<>(listed);
                    for (Intent intent : pending) {
                        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                        info.service = component(app, intent);
                        info.started = true;
                        if (info.service != null) list.add(info);
                    }
                    shadowOf(manager).setServices(list);
                } catch (InterruptedException e) {
                    return;
                } catch (RuntimeException e) {
                    // the app added a start while it was read: read again
                }
            }
        }, "system");
        watcher.setDaemon(true);
        watcher.start();
    }

    private static List<Service> runningServices() {
        List<Service> out = new ArrayList<>();
        for (ServiceController<? extends Service> service : started.values()) out.add(service.get());
        for (Object record : boundRecords().values()) {
            Service service = (Service) field(record, "service");
            if (service != null && !out.contains(service)) out.add(service);
        }
        return out;
    }

    /** A bind also lands among the started intents; Robolectric's bound-service record knows it. */
    private static boolean isBind(ComponentName name, Intent intent) {
        Object record = boundRecords().get(name);
        return record != null && ((Map<?, ?>) field(record, "binders")).containsKey(new Intent.FilterComparison(intent));
    }

    private static Map<?, ?> boundRecords() {
        Object instrumentation = Shadow.extract(org.robolectric.shadows.ShadowInstrumentation.getInstrumentation());
        return (Map<?, ?>) field(field(instrumentation, "realBoundServices"), "records");
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ComponentName component(Application app, Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent();
        ResolveInfo found = app.getPackageManager().resolveService(intent, 0);
        return found == null ? null : new ComponentName(found.serviceInfo.packageName, found.serviceInfo.name);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(ComponentName name) {
        try {
            return (Class<? extends Service>) Class.forName(name.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Grants what the activity asked for last, once, and hands it the answer. */
    private static void grantAsked(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked == null || answered.contains(asked) || activity.isFinishing()) return;
        answered.add(asked);
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        System.out.println("permission granted: " + String.join(", ", asked.requestedPermissions));
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    }

    private static void printNotifications() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            if (notifications.contains(posted)) continue;
            notifications.add(posted);
            System.out.println("notification: " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }
}
