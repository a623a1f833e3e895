package com.qihoo.wg.wows.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import carrier.TestSim;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The system's part on this host, for the start command and the tests: time passes, videos have a
 * length, each service the app starts or binds runs and is listed as running, a permission the app
 * asks for is granted as a person tapping allow would, posted notifications are printed, and a test
 * SIM (carrier.testSim) is in the phone. As on a phone, the public folders lie in the external
 * storage, whose gallery (the media store, Gallery) holds two pictures, the device has an Android
 * id, and the Alipay app is installed (the Alipay stand-in stands for it; WeChat is not).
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

    /**
     * Readies the device: each video plays five seconds, the test SIM (if one is given) is in, the
     * storage, gallery, Android id and pay app are as on a phone.
     */
    public static void boot() {
        started.clear();
        answered.clear();
        notifications.clear();
        listed = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // Download, DCIM, ... lie in the external storage, as on a phone
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        Gallery gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        gallery.take("IMG_0001.png", Color.rgb(30, 110, 200));
        gallery.take("IMG_0002.png", Color.rgb(230, 120, 30));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c8e41a9d03b76");
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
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
        // answered as the system answers the request in flight, which ends it (one made meanwhile was refused at once)
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted);
        shadowOf(activity).receiveResult(activity.getPackageManager().buildRequestPermissionsIntent(asked.requestedPermissions),
                Activity.RESULT_OK, answer);
    }

    /**
     * The phone's media store, as far as the app and its picture picker use it: the pictures in
     * DCIM/Camera of the external storage, one row each (content://media/external/.../ID), listed
     * newest first a page at a time, opened by row, and a row added for each saved file.
     */
    public static final class Gallery extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /** Takes a picture of one colour into the camera folder, as the phone's camera would. */
        void take(String name, int color) {
            Bitmap picture = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
            picture.eraseColor(color);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
            Uri row = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = new FileOutputStream(rows.get(rows.size() - 1).getAsString(MediaStore.MediaColumns.DATA))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            update(row, null, null, null);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            long id = rows.size() + 1;
            String folder = values.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)
                    ? values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) : Environment.DIRECTORY_PICTURES;
            File dir = new File(Environment.getExternalStorageDirectory(), folder);
            dir.mkdirs();
            String mime = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
            row.put(MediaStore.MediaColumns._ID, id);
            if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
                row.put(MediaStore.MediaColumns.DATA, new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath());
            }
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mime.startsWith("image") ? 1 : mime.startsWith("audio") ? 2 : 3);
            row.put(MediaStore.MediaColumns.BUCKET_ID, dir.getPath().hashCode());
            row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, dir.getName());
            row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000 + id);
            rows.add(row);
            return ContentUris.withAppendedId(uri, id);
        }

        /** Reads the row's file again (size and picture size), as the media scanner would. */
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            ContentValues row = rows.get((int) ContentUris.parseId(uri) - 1);
            File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), size);
            row.put(MediaStore.MediaColumns.SIZE, file.length());
            row.put(MediaStore.MediaColumns.WIDTH, size.outWidth);
            row.put(MediaStore.MediaColumns.HEIGHT, size.outHeight);
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal cancel) {
            String page = args == null ? null : args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT); // "60 offset 0"
            String order = args == null ? null : args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
            if (page == null && order != null && order.contains(" limit ")) page = order.substring(order.indexOf(" limit ") + 7);
            int limit = Integer.MAX_VALUE;
            int offset = 0;
            if (page != null) {
                String[] words = page.trim().split("\\s+");
                limit = Integer.parseInt(words[0]);
                if (words.length == 3) offset = Integer.parseInt(words[2]);
            }
            List<ContentValues> found = new ArrayList<>();
            String id = uri.getLastPathSegment();
            for (int i = rows.size() - 1; i >= 0 && !uri.getPath().contains("thumbnails"); i--) { // no thumbnails made
                if (!TextUtils.isDigitsOnly(id) || rows.get(i).getAsString(MediaStore.MediaColumns._ID).equals(id)) found.add(rows.get(i));
            }
            String[] columns = projection != null ? projection : rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = offset; i < found.size() && i < offset + limit; i++) {
                Object[] values = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) values[c] = found.get(i).get(columns[c]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Bundle queryArgs = new Bundle();
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, order);
            return query(uri, projection, queryArgs, null);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            ContentValues row = rows.get((int) ContentUris.parseId(uri) - 1);
            return ParcelFileDescriptor.open(new File(row.getAsString(MediaStore.MediaColumns.DATA)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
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
