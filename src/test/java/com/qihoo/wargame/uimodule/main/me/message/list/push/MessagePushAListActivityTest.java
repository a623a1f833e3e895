package com.qihoo.wargame.uimodule.main.me.message.list.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.qihoo.wargame.uimodule.main.me.message.MessageScreens;
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanSysAnnouce;
import com.qihoo.wargame.uimodule.main.wiki.ship.detail.ShipWikiDetailActivity;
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
 * Job 67: a system sender's messages come from the server, and tapping one follows its link (here
 * a ship page).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowQHSdkJNI.class)
public class MessagePushAListActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer server = StubServer.start();
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("_id", "p1");
        message.put("sys_user_id", "sys7");
        message.put("sys_user_role", "announce");
        message.put("title", "新舰上线");
        message.put("content", "蒙大拿已加入百科");
        message.put("jump_type", "shipinsidelink");
        message.put("jump_data", "3002");
        message.put("ctime", "2026-12-01 10:00");
        message.put("utime", "2026-12-01 10:00");
        server.store().add(MessageEndpoints.KIND_PUSH, message);
    }

    @Test
    public void listsTheSendersMessagesAndFollowsTheirLink() {
        Application app = RuntimeEnvironment.getApplication();
        MessageScreens.signIn();
        BeanSysAnnouce sender = new Gson().fromJson(
                "{\"_id\":\"sys7\",\"sys_user_id\":\"sys7\",\"name\":\"官方活动\",\"title\":\"新舰上线\"}", BeanSysAnnouce.class);
        AppRouter.openPushMessageList(app, sender);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MessagePushAListActivity.class.getName(), intent.getComponent().getClassName());
        MessagePushAListActivity activity = Robolectric.buildActivity(MessagePushAListActivity.class, intent).setup().visible().get();

        List<String> texts = MessageScreens.waitForText(activity, "蒙大拿已加入百科");
        assertTrue(texts.toString(), texts.contains("官方活动"));

        MessageScreens.clickRow(activity, "蒙大拿已加入百科");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShipWikiDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3002", opened.getStringExtra("tank_id"));
    }
}
