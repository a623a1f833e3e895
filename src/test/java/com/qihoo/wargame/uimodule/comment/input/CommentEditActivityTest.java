/*
 * A single Robolectric test of replying with an emoji and a GIF. It seeds a master comment on ship
 * 3501 and opens CommentSingleActivity through AppRouter.openSingleCommentReply. Once the comment
 * has loaded, it taps the input area and builds the CommentEditActivity that starts. There it
 * types, appends the first emoji and the first GIF, and sends. It then checks the stored reply's
 * links and GIF, that the input screen finishes, and that the reply text appears in the page's
 * pager. `texts` walks a view tree, and `poll`/`waitUntil` retry for up to 8 s while idling the
 * main looper.
 */
package com.qihoo.wargame.uimodule.comment.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;
import app.session.SignedIn;

import com.qihoo.wargame.uimodule.comment.CommentSingleActivity;
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 56: from a comment's page a certified player opens the reply input, adds an emoji and a GIF
 * of the server's package to the text and sends; the server keeps the reply under the comment
 * with the GIF, and the page shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CommentEditActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void repliesWithAnEmojiAndAGif() {
        SignedIn.as("50001");
        // Initialised before the input screen is built; the emoji panel's first entry is expected
        // to insert "[angry]".
        EmojiTextHelper.init();
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("ref_id", "3501");
        c.put("content", "求一个回复");
        c.put("parent_id", "0");
        c.put("master_id", "0");
        Map<String, Object> master = server.store().add("comment", c);
        // Copying the generated id into `_id` as a string gives the record the key the page loads
        // it by.
        String id = String.valueOf(master.get("id"));
        master.put("_id", id);

        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openSingleCommentReply(app, id, true, "");
        CommentSingleActivity page = Robolectric.buildActivity(CommentSingleActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        // The input is opened only after the page has loaded its comment.
        waitUntil(() -> page.comment != null);
        page.findViewById(R.id.comment_single_edittext_parent).performClick();
        Intent started = poll(() -> shadowOf(page).getNextStartedActivity());
        assertNotNull(started);
        CommentEditActivity input = Robolectric.buildActivity(CommentEditActivity.class, started).setup().visible().get();

        EditText text = input.findViewById(R.id.comment_doing_edit);
        text.setText("好船");
        // Moving the cursor to the end makes the emoji land after the typed text, giving "好船" +
        // "[angry]".
        text.setSelection(text.length());
        input.findViewById(R.id.iv_show_emoji).performClick();
        RecyclerView emojis = input.findViewById(R.id.emoji_recycler_view);
        waitUntil(() -> emojis.getChildCount() > 0);
        emojis.getChildAt(0).performClick();
        assertEquals("好船[angry]", text.getText().toString());

        input.findViewById(R.id.iv_show_gif).performClick();
        RecyclerView gifs = input.findViewById(R.id.gif_recycler_view);
        waitUntil(() -> gifs.getChildCount() > 0);
        // Picking the first GIF leaves the text unchanged; the GIF is stored separately, as
        // `resources` "gif_blue".
        gifs.getChildAt(0).performClick();
        input.findViewById(R.id.comment_send_tv).performClick();

        // The reply is found by its text; both its parent and master are expected to be the seeded
        // comment's id.
        waitUntil(() -> server.store().find("comment", "content", "好船[angry]") != null);
        Map<String, Object> reply = server.store().find("comment", "content", "好船[angry]");
        assertNotNull(reply);
        assertEquals(id, reply.get("parent_id"));
        assertEquals(id, reply.get("master_id"));
        assertEquals("gif_blue", reply.get("resources"));
        waitUntil(input::isFinishing);
        assertTrue(input.isFinishing());
        // After the input closes, the page is expected to show the new reply inside its pager.
        waitUntil(() -> texts(page.findViewById(R.id.single_tab_view_pager)).contains("好船[angry]"));
        assertTrue(texts(page.findViewById(R.id.single_tab_view_pager)).contains("好船[angry]"));
    }

    /**
     * Collects every TextView's text, depth-first, under the given view.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /**
     * Calls the supplier once before any idling and returns its last value, null if 8 s pass
     * without a result.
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
        poll(() -> done.getAsBoolean() ? Boolean.TRUE : null);
    }
}
