/*
 * Covers the message list of one system sender, opened through AppRouter.openPushMessageList with
 * a sender parsed from JSON. The class-wide StubServer holds one announcement from sys7 and two
 * picket (report) messages from sys8, so each test sees only its own sender's rows. The first test
 * taps the announcement and expects the ship wiki page with the message's jump_data as tank_id.
 * The second taps picket rows: the app must ask the server's appeal check with the message's
 * number, show the refusal reason in a toast and start nothing when refused, and open the
 * message's weblink when the check passes.
 */
package com.qihoo.wargame.uimodule.main.me.message.list.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qihoo.wargame.simplewebview.SimpleBaseWebView;
import com.qihoo.wargame.uimodule.main.me.message.MessageScreens;
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanSysAnnouce;
import com.qihoo.wargame.uimodule.main.wiki.ship.detail.ShipWikiDetailActivity;
import com.qihoo.wg.wows.R;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.router.AppRouter;

/**
 * Job 67: a system sender's messages come from the server, and tapping one follows its link (here
 * a ship page).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePushAListActivityTest {

    /**
     * Kept static so the second test can read the last request the app sent to the appeal-check
     * route.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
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
        // N1 is not yet appealed (is_appeal 0) and N2 already is (1); the second test expects the
        // check to refuse N2 and pass N1.
        server.store().add(MessageEndpoints.KIND_PUSH, picket("p2", "N1", 0, "你被举报：消极比赛"));
        server.store().add(MessageEndpoints.KIND_PUSH, picket("p3", "N2", 1, "你被举报：恶意发言"));
    }

    /** A picket (report) message about the reported player, who may appeal while is_appeal is 0. */
    private static Map<String, Object> picket(String id, String no, int appealed, String text) {
        // The nested content_picket map carries the number that the app sends as complaint_id; no
        // and is_appeal are what tell the two picket rows apart.
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("type", "be_reported");
        content.put("no", no);
        content.put("is_appeal", appealed);
        content.put("content", text);
        content.put("sub_content", text);
        content.put("nickname1", "Captain");
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("_id", id);
        message.put("sys_user_id", "sys8");
        message.put("sys_user_role", "picket");
        message.put("title", "纠察结果");
        message.put("content", text);
        // The second test expects this jump_data, with the number appended, as the url extra of
        // the started web view.
        message.put("jump_type", "weblink");
        message.put("jump_data", "https://game.example/appeal?no=" + no);
        message.put("utime", "2026-12-02 09:00");
        message.put("content_picket", content);
        return message;
    }

    @Test
    public void listsTheSendersMessagesAndFollowsTheirLink() {
        Application app = RuntimeEnvironment.getApplication();
        MessageScreens.signIn();
        // Only the sender's id fields and name are set; the name must show among the list's texts.
        BeanSysAnnouce sender = new Gson().fromJson(
                "{\"_id\":\"sys7\",\"sys_user_id\":\"sys7\",\"name\":\"官方活动\",\"title\":\"新舰上线\"}", BeanSysAnnouce.class);
        AppRouter.openPushMessageList(app, sender);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MessagePushAListActivity.class.getName(), intent.getComponent().getClassName());
        MessagePushAListActivity activity = Robolectric.buildActivity(MessagePushAListActivity.class, intent).setup().visible().get();

        List<String> texts = MessageScreens.waitForText(activity, "蒙大拿已加入百科");
        assertTrue(texts.toString(), texts.contains("官方活动"));

        // clickRow taps the row holding this text; the ship id from jump_data must arrive as the
        // tank_id extra.
        MessageScreens.clickRow(activity, "蒙大拿已加入百科");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShipWikiDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3002", opened.getStringExtra("tank_id"));
    }

    @Test
    public void anAppealablePicketMessageIsCheckedBeforeItsLinkOpens() {
        Application app = RuntimeEnvironment.getApplication();
        MessageScreens.signIn();
        BeanSysAnnouce sender = new Gson().fromJson(
                "{\"_id\":\"sys8\",\"sys_user_id\":\"sys8\",\"name\":\"纠察队\"}", BeanSysAnnouce.class);
        AppRouter.openPushMessageList(app, sender);
        // The router's intent is used directly here without checking its target, which the first
        // test already covers.
        MessagePushAListActivity activity = Robolectric.buildActivity(MessagePushAListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        MessageScreens.waitForText(activity, "你被举报：恶意发言");

        // Appealed already: the server refuses and its reason is shown; nothing opens.
        MessageScreens.clickRow(activity, "你被举报：恶意发言");
        // The expected toast text is the server's refusal reason; waitForToast polls because the
        // toast appears only after the check answers.
        waitForToast("该处罚已申诉");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The appeal check must carry the tapped message's number as complaint_id, and the route
        // is matched exactly as the app requests it.
        assertEquals("N2", server.store().lastRequest("complaint/route/Complaint/appealCheckl").param("complaint_id"));

        // Still open to appeal: the check passes and the message's link opens.
        MessageScreens.clickRow(activity, "你被举报：消极比赛");
        // Polls up to ten seconds, idling the main looper every 20 ms, because the link opens only
        // after the appeal check answers; the loop ends on the first started activity or on
        // timeout.
        Intent opened = null;
        long end = System.currentTimeMillis() + 10000;
        while (opened == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
            opened = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(SimpleBaseWebView.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://game.example/appeal?no=N1", opened.getStringExtra("url"));
    }

    /**
     * Polls toastText every 20 ms for up to ten seconds, idling the main looper so posted
     * callbacks run, then asserts once so a timeout reports the last toast seen.
     */
    private static void waitForToast(String text) {
        long end = System.currentTimeMillis() + 10000;
        while (!text.equals(toastText()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
        assertEquals(text, toastText());
    }

    /** The app's toasts show their text in their own layout (my_toast_layout). */
    private static String toastText() {
        // Null when no toast has been shown yet, which the wait loop treats as a mismatch and
        // keeps polling.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }
}
