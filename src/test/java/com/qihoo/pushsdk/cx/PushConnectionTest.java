package com.qihoo.pushsdk.cx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import app.session.LoginManager;

import com.qihoo.pushsdk.keepalive.PushJobService;
import com.qihoo.wargame.base.WarGameApp;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.stub.push.StubPushServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import push.keepalive.JobServiceHelper;

/**
 * Jobs 11-13: once the privacy terms are agreed the app starts its push client at the push server
 * the dispatcher setting names (the stand-in push server); the client binds the device, the
 * receiver binds the signed-in account as the alias on connect, and a pushed notification is
 * acknowledged and shown; the connection check job the app schedules, run in the background, lasts
 * until the push service it binds has checked. The test plays the system's part: it runs each push
 * service the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class PushConnectionTest {

    private final StubPushServer server = StubPushServer.start();

    @BeforeClass
    public static void startServer() {
        StubServer.start(); // sets the API server's address before anything reads it
    }
    private PushService pushService;

    @After
    public void stopPush() {
        if (PushService.pushClient != null) {
            PushService.pushClient.stop();
            PushService.pushClient = null;
        }
    }

    @Test
    public void agreedTermsStartPushWhichBindsTheAccountAndShowsAnAcknowledgedPush() throws Exception {
        WarGameApp app = (WarGameApp) RuntimeEnvironment.getApplication();
        QPushInnerService.pendingQueue.clear(); // tasks other tests' push events left behind
        ReflectionHelpers.setField(PushClientAgent.getInstance(), "time", 0L); // a fresh process: no alias sent yet
        LoginManager.getInstance().session.setAccountId("10001");
        app.startPush(); // what onPrivacyAgreed starts beside the statistics

        String deviceId = PushClientConfig.getDeviceId(app);
        assertTrue("the device binds and its alias is the account", until(() -> server.devices().stream()
                .anyMatch(d -> d.deviceId.equals(deviceId) && d.appId.equals("YOUR_PUSH_APP_KEY") && d.alias.equals("10001"))));

        String body = "{\"notification\":{\"title\":\"Maintenance\",\"description\":\"Servers restart at 3\"}}";
        List<Long> ids = server.push(body);
        assertEquals(1, ids.size());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("the push is acknowledged and shown", until(() -> server.acknowledged(ids.get(0))
                && !shadowOf(manager).getAllNotifications().isEmpty()));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Maintenance", shadowOf(shown).getContentTitle().toString());
    }

    @Test
    public void theCheckJobInTheBackgroundEndsOnceThePushServiceHasChecked() {
        Application app = RuntimeEnvironment.getApplication();
        JobServiceHelper.enableJobService(app, true);
        int id = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0).getId();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED; // no screen of the app is shown
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            ServiceController<PushJobService> job = Robolectric.buildService(PushJobService.class).create();
            // as the system does, a job reported finished is unbound and its service destroyed
            if (!job.get().onStartJob(new JobParameters(null, null, id, null, null, null, 0, false, false, false, null, null, null))) {
                job.destroy();
            }
            ShadowLooper.idleMainLooper();
            assertTrue("the check ran", shadowOf(app).getAllStartedServices().stream()
                    .anyMatch(s -> s.getComponent().getClassName().equals(PushLocalService.class.getName())));
            assertTrue(shadowOf(job.get()).getIsJobFinished());
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    /** Runs the push services the app started, as the system would, until done holds (10 s at most). */
    private boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            for (Intent s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); s != null;
                 s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
                String name = s.getComponent() == null ? "" : s.getComponent().getClassName();
                if (name.equals(PushService.class.getName())) {
                    if (pushService == null) pushService = Robolectric.buildService(PushService.class, s).create().get();
                    pushService.onStartCommand(s, 0, 1);
                } else if (name.equals(PushLocalService.class.getName())) {
                    Robolectric.buildService(PushLocalService.class, s).create().startCommand(0, 1);
                } else if (name.equals(QPushInnerService.class.getName())) {
                    Robolectric.buildService(QPushInnerService.class).create().get().onHandleIntent(s);
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }
}
