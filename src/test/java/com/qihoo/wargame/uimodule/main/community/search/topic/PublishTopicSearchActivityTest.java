/*
 * Checks that a topic picked in the topic search ends up in the post editor's body. The test
 * stores a topic on the server, opens the editor through AppRouter.openPublishPost, taps its topic
 * button and builds the search activity from the intent that tap started. It then types words,
 * polls the result list until the topic's row appears, taps the row's nearest clickable ancestor,
 * and expects the picker to finish and the editor's text to hold the topic.
 */
package com.qihoo.wargame.uimodule.main.community.search.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.router.AppRouter;

import com.qihoo.wargame.uimodule.main.community.publish.PublishPostActivity;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 41: picking a topic for a post. The topic button of the post editor opens the topic search,
 * which finds the server's topics for the typed words; the topic tapped goes into the post's body.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTopicSearchActivityTest {

    /**
     * One server for the class, started before any test.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void aTopicFoundGoesIntoThePost() {
        Map<String, Object> topic = new LinkedHashMap<>();
        topic.put("content", "驱逐舰战术");
        topic.put("threadCount", 3);
        Map<String, Object> stored = server.store().add("topic", topic);
        // The store's assigned id is copied into topicId, the field name the topic record carries.
        stored.put("topicId", stored.get("id"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openPublishPost(host, "", "", "");
        PublishPostActivity publish = Robolectric.buildActivity(PublishPostActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        publish.findViewById(R.id.iv_show_topic).performClick();
        Intent intent = shadowOf(publish).getNextStartedActivity();
        assertEquals(PublishTopicSearchActivity.class.getName(), intent.getComponent().getClassName());
        PublishTopicSearchActivity picker = Robolectric.buildActivity(PublishTopicSearchActivity.class, intent).setup().visible().get();

        ((EditText) picker.findViewById(R.id.search_t_text)).setText("驱逐舰");
        View row = null;
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to ten seconds; searchResultList is looked up on each round, and findText
        // tolerates it being null.
        while (row == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
            row = findText(picker.findViewById(R.id.searchResultList), "驱逐舰战术");
        }
        assertNotNull(row);
        // The row's click handler may sit on a container rather than on the text, so the code
        // climbs to the first ancestor that has one.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Lets the picker's result reach the editor before the editor's text is read.
        ShadowLooper.idleMainLooper();

        assertTrue(picker.isFinishing());
        String body = ((EditText) publish.findViewById(R.id.comment_doing_edit)).getText().toString();
        // The editor was opened with empty strings, so its body should hold only the topic wrapped
        // in '#', for example "#驱逐舰战术#".
        assertEquals("#驱逐舰战术#", body);
    }

    /**
     * Unlike an exact match, this uses contains(), so a row whose text adds more around the topic
     * name, such as a count, still matches; it returns null for a null root.
     */
    private static View findText(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
