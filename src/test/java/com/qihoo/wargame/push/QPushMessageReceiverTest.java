package com.qihoo.wargame.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo.pushsdk.cx.PushLocalService;
import com.qihoo.pushsdk.cx.PushService;
import com.qihoo.pushsdk.cx.QPushInnerService;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wargame.uimodule.main.wiki.ship.detail.ShipWikiDetailActivity;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.testing.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.prefs.AppSettings;
import app.session.LoginManager;

/**
 * Job 11: what the push SDK delivers reaches the app's receiver. When the channel connects the
 * signed-in account is bound as the push alias; tapping a shown notification starts the app,
 * which follows the notification's jump.
 */
@RunWith(RobolectricTestRunner.class)
public class QPushMessageReceiverTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void aConnectedChannelBindsTheAccountAsAlias() {
        Application app = RuntimeEnvironment.getApplication();
        // The agent drops an alias command within 5 s of the last one, which an earlier test's
        // sign-in may have sent in this process: start with a new agent, as a new process would.
        ReflectionHelpers.setStaticField(PushClientAgent.class, "instance", null);
        LoginManager.getInstance().session.setAccountId("10001");
        deliver(app, new Intent(app, PushLocalService.class).putExtra("bindSuccess", true));

        Intent command = next(app, PushService.class);
        assertNotNull("the push service is told the alias", command);
        assertEquals("set_alias", command.getStringExtra("action_command"));
        assertEquals("10001", command.getStringExtra("action_command_content"));
    }

    @Test
    public void aTappedNotificationOpensTheAppAtItsJump() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.setPrivacyAgree(true);
        String body = "{\"notification\":{\"title\":\"新舰上线\",\"description\":\"蒙大拿已加入百科\","
                + "\"jump_data\":{\"jump_type\":\"shipinsidelink\",\"jump_data\":\"3002\"}}}";
        deliver(app, new Intent(app, PushLocalService.class).putExtra("message", body).putExtra("message_id", 71L));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新舰上线", shadowOf(shown).getContentTitle().toString());
        QPushInnerService.pendingQueue.clear(); // the arrival event was handled above
        shown.contentIntent.send();
        ShadowLooper.idleMainLooper();
        runInnerService(app);

        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(main).getNextStartedActivity();
        while (opened != null && opened.getComponent().getClassName().endsWith(".PlayEmptyControlActivity2")) {
            opened = shadowOf(main).getNextStartedActivity(); // the start-up splash, once the config is in
        }
        assertNotNull("the jump opens a page", opened);
        assertEquals(ShipWikiDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3002", opened.getStringExtra("tank_id"));
        Screens.waitForText(main, "推荐"); // the Discover tabs' answer lands here, not in the next test
    }

    /** Starts PushLocalService as the SDK does and runs what it hands to the app's receiver. */
    private static void deliver(Application app, Intent toLocalService) {
        Robolectric.buildService(PushLocalService.class, toLocalService).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        runInnerService(app);
    }

    private static void runInnerService(Application app) {
        if (next(app, QPushInnerService.class) != null) {
            Robolectric.buildService(QPushInnerService.class).create().get().onHandleIntent(new Intent());
        }
        ShadowLooper.idleMainLooper();
    }

    private static Intent next(Application app, Class<?> service) {
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent() != null && service.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }
}
