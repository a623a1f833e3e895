package com.qihoo.wargame.uimodule.main.me.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.qihoo.wargame.uimodule.main.me.message.list.push.MessagePushAListActivity;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.stub.endpoints.MessageEndpoints;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.router.AppRouter;
import app.session.ShadowQHSdkJNI;

/**
 * Job 65: the app's link wows://client/message opens the message center, which lists the system
 * senders that the server holds; tapping one opens that sender's messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowQHSdkJNI.class)
public class MessageMainActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer server = StubServer.start();
        Map<String, Object> sender = new LinkedHashMap<>();
        sender.put("_id", "sys1");
        sender.put("name", "战舰公告");
        sender.put("title", "新版本上线");
        server.store().add(MessageEndpoints.KIND_SYS_USER, sender);
    }

    @Test
    public void listsTheSystemSenders() {
        Application app = RuntimeEnvironment.getApplication();
        MessageScreens.signIn();
        AppRouter.handleSchemeUri(app, "wows://client/message");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageMainActivity.class.getName(), intent.getComponent().getClassName());
        MessageMainActivity activity = Robolectric.buildActivity(MessageMainActivity.class, intent).setup().visible().get();

        List<String> texts = MessageScreens.waitForText(activity, "战舰公告");
        assertTrue(texts.toString(), texts.contains("新版本上线"));

        MessageScreens.clickRow(activity, "战舰公告");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagePushAListActivity.class.getName(), opened.getComponent().getClassName());
    }
}
