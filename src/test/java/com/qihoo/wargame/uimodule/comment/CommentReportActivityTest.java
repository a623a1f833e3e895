package com.qihoo.wargame.uimodule.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;
import app.session.LoginData;
import app.session.LoginManager;
import app.session.ShadowQHSdkJNI;

import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 45: reporting a post. The report screen opened by AppRouter.openPostReport sends the ticked
 * reasons with the thread and post ids, the server keeps the report and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowQHSdkJNI.class)
public class CommentReportActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void reportingAPostStoresTheReasons() {
        app.login2.LoginManager.init(RuntimeEnvironment.getApplication());
        LoginData data = new LoginData();
        data.accountId = "10001";
        data.accessToken = "captain";
        data.qToken = "q-token";
        data.tToken = "t-token";
        data.cookie = "Q=q-token;T=t-token;";
        LoginManager.getInstance().setSdkLoginData(null, data, true);
        ShadowLooper.idleMainLooper();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openPostReport(host, "7", "70", "thread");
        Intent intent = shadowOf(host).getNextStartedActivity();
        CommentReportActivity activity = Robolectric.buildActivity(CommentReportActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.report_recycleview);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.report_item_checked)).performClick();
        ((CheckBox) list.getChildAt(6).findViewById(R.id.report_item_checked)).performClick();
        activity.findViewById(R.id.report_submit).performClick();

        waitUntil(() -> !server.store().list("community_report").isEmpty());
        List<Map<String, Object>> reports = server.store().list("community_report");
        Map<String, Object> report = reports.get(reports.size() - 1);
        assertEquals("7", report.get("threadId"));
        assertEquals("70", report.get("postId"));
        assertEquals("thread", report.get("type"));
        assertEquals("广告,刷屏,", report.get("reason"));
        waitUntil(activity::isFinishing);
    }

    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
