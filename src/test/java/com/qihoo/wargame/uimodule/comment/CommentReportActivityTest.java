/*
 * Drives CommentReportActivity through two entry points. One is the complain deep link, handled by
 * AppRouter.handleSchemeUri. The other is AppRouter.openPostReport called from a bare host
 * activity. Each test ticks reasons by row position, submits, then polls the shared stub server's
 * store until the report record appears, checks its fields, and waits for the screen to finish.
 * The server is started once for the class, so records from other tests can already be present.
 * `waitUntil` returns quietly on timeout, and the assertion after it reports the failure.
 */
package com.qihoo.wargame.uimodule.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;
import app.session.SignedIn;

import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 58: the complain deep link opens the report screen for the comment; the ticked reason is
 * stored on the server as the comment's report.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentReportActivityTest {

    /**
     * One stub server is shared by every test in the class, so stored reports accumulate across
     * tests.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void theComplainLinkReportsTheCommentWithTheTickedReason() {
        // The signed-in id is what the stored report is expected to carry as `qid`.
        SignedIn.as("10001");
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("ref_id", "3002");
        comment.put("content", "这船不错");
        comment.put("parent_id", "0");
        // The store hands back the saved map with a generated `id`; copying it into `_id` as a
        // string gives the record the key the app looks up.
        Map<String, Object> stored = server.store().add("comment", comment);
        String id = String.valueOf(stored.get("id"));
        stored.put("_id", id);

        Application app = RuntimeEnvironment.getApplication();
        // The comment id travels in the link's `commentId` parameter, and the activity is expected
        // to expose it unchanged.
        AppRouter.handleSchemeUri(app, "wows://client/complain?commentId=" + id + "&tankId=3002&referer=wiki");
        Intent intent = shadowOf(app).getNextStartedActivity();
        CommentReportActivity activity = Robolectric.buildActivity(CommentReportActivity.class, intent).setup().visible().get();
        assertEquals(id, activity.commentId);

        RecyclerView list = activity.findViewById(R.id.report_recycleview);
        // Idling lets the reasons list lay out its rows before they are read by index.
        ShadowLooper.idleMainLooper();
        // Row 1 is the second reason; its label is stored followed by a comma, giving the
        // single-reason value asserted below.
        list.getChildAt(1).findViewById(R.id.report_item_checked).performClick();
        activity.findViewById(R.id.report_submit).performClick();

        waitUntil(() -> !server.store().list("report").isEmpty());
        List<Map<String, Object>> reports = server.store().list("report");
        // The last stored report is taken, because earlier tests may have left reports in the same
        // collection.
        Map<String, Object> report = reports.get(reports.size() - 1);
        assertEquals(id, report.get("commId"));
        assertEquals("10001", report.get("qid"));
        assertEquals("广告,", report.get("complainType"));
        waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /** Job 45: a post's report, opened by AppRouter.openPostReport, keeps the ticked reasons with the thread and post ids. */
    @Test
    public void reportingAPostStoresTheReasons() {
        SignedIn.as("10001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openPostReport(host, "7", "70", "thread");
        Intent intent = shadowOf(host).getNextStartedActivity();
        CommentReportActivity activity = Robolectric.buildActivity(CommentReportActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.report_recycleview);
        // Rows 1 and 6 are ticked; the stored `reason` string holds both labels, each followed by
        // a comma.
        list.getChildAt(1).findViewById(R.id.report_item_checked).performClick();
        list.getChildAt(6).findViewById(R.id.report_item_checked).performClick();
        activity.findViewById(R.id.report_submit).performClick();

        // Other tests' reports may already be stored (the server is shared): wait for this thread's.
        waitUntil(() -> server.store().find("community_report", "threadId", "7") != null);
        Map<String, Object> report = server.store().find("community_report", "threadId", "7");
        assertEquals("70", report.get("postId"));
        assertEquals("thread", report.get("type"));
        assertEquals("广告,刷屏,", report.get("reason"));
        waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /**
     * Idles the main looper and sleeps 20 ms per round until the condition holds or 5 s pass.
     */
    static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
    }
}
