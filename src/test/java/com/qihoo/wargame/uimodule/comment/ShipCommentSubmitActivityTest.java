/*
 * Two Robolectric tests on ship comments. The first opens ShipAllCommentsActivity for ship 3201
 * through AppRouter and waits for the five star views. It taps the fourth star and waits for the
 * stored score, then taps add-comment and builds the ShipCommentSubmitActivity that starts.
 * Finally it types, sends, and checks the stored comment and that the screen finishes. The second
 * builds the submit screen directly with a SubmitCommentBean extra and checks that backing out
 * with text written shows a dialog instead of finishing. `poll` retries a supplier, idling the
 * main looper, for up to 8 s, and `waitUntil` wraps it for conditions.
 */
package com.qihoo.wargame.uimodule.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.EditText;

import app.router.AppRouter;
import app.session.SignedIn;

import com.qihoo.wargame.uimodule.main.wiki.comment.ShipAllCommentsActivity;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 54: on a ship's comments page a signed-in, certified player taps the fourth star (the server
 * stores score 4), then writes a comment that the server stores for the ship.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ShipCommentSubmitActivityTest {

    /**
     * One stub server serves both tests; lookups go by ship id or comment content so records from
     * other tests don't interfere.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void ratesTheShipAndPostsAComment() {
        SignedIn.as("30001");

        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openShipAllComments(app, "3201", "长门", 0);
        ShipAllCommentsActivity page = Robolectric.buildActivity(ShipAllCommentsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        ViewGroup stars = page.findViewById(R.id.rating_view);
        // The stars are added asynchronously, so the test waits until all five exist before
        // tapping one.
        waitUntil(() -> stars.getChildCount() == 5);

        // Child index 3 is the fourth star, stored as score "4".
        stars.getChildAt(3).performClick();
        waitUntil(() -> server.store().find("score", "shipId", "3201") != null);
        assertEquals("4", server.store().find("score", "shipId", "3201").get("score"));

        page.findViewById(R.id.add_comment).performClick();
        // Polls because the submit screen may start only after the page's click handling runs on
        // the looper.
        Intent submit = poll(() -> shadowOf(page).getNextStartedActivity());
        assertNotNull(submit);
        ShipCommentSubmitActivity input = Robolectric.buildActivity(ShipCommentSubmitActivity.class, submit).setup().visible().get();
        ((EditText) input.findViewById(R.id.editText)).setText("火力很强");
        input.findViewById(R.id.sendButton).performClick();

        waitUntil(() -> server.store().find("comment", "content", "火力很强") != null);
        Map<String, Object> comment = server.store().find("comment", "content", "火力很强");
        assertEquals("3201", comment.get("ref_id"));
        // A parent id of "0" marks the comment as top level rather than a reply.
        assertEquals("0", comment.get("parent_id"));
        waitUntil(input::isFinishing);
        assertTrue(input.isFinishing());
    }

    @Test
    public void backWithAWrittenCommentAsksInsteadOfClosing() {
        SignedIn.as("30001");
        SubmitCommentBean ship = new SubmitCommentBean();
        ship.tankId = "3201";
        ShipCommentSubmitActivity input = Robolectric.buildActivity(ShipCommentSubmitActivity.class,
                new Intent().putExtra("tank_model", ship)).setup().visible().get();
        ((EditText) input.findViewById(R.id.editText)).setText("火力很强");
        input.onBackPressed(); // the first back closes the keyboard panel
        // The second back meets the written text and raises a confirmation dialog instead of
        // finishing.
        input.onBackPressed();
        assertFalse(input.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Calls the supplier once before any idling and returns its last value, which is null if the 8
     * s ran out.
     */
    private static <T> T poll(Supplier<T> get) {
        long end = System.currentTimeMillis() + 8000;
        T value = get.get();
        while (value == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
            value = get.get();
        }
        return value;
    }

    private static void waitUntil(BooleanSupplier done) {
        // Maps true to a non-null value so `poll` stops, and false to null so it keeps trying.
        poll(() -> done.getAsBoolean() ? Boolean.TRUE : null);
    }
}
