/*
 * Launches TaldaLorActivity with the extras a tapped vendor notification carries, then checks what
 * the activity does. It must finish at once and send a broadcast with
 * PushMessageManager.ACTION_RECEIVE, holding a PushMessageModel built from those extras. It must
 * also start a view intent for the tap's address. The broadcast and the started activity are both
 * read back from the application's shadow.
 */
package com.taldalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.qihoo.manufacturer.PushMessageManager;
import com.qihoo.manufacturer.PushMessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * Job 12, a vendor channel's landing page: a tapped OPPO notification opens TaldaLorActivity,
 * which hands the click to the app's push receiver as a "notification clicked" message and then
 * carries out the tap's action (here: open a web address).
 */
@RunWith(RobolectricTestRunner.class)
public class TaldaLorActivityTest {

    @Test
    public void aTappedNotificationReachesTheReceiverAndOpensItsAddress() {
        Application app = RuntimeEnvironment.getApplication();
        // Action type "2" with a URL is the tap's open-address action; the test expects
        // laterAction 3 in the model and an ACTION_VIEW of that URL.
        Intent tap = new Intent(app, TaldaLorActivity.class)
                .putExtra("message_id", "m-42")
                .putExtra("title", "Season 12")
                .putExtra("description", "New ships are here")
                .putExtra("jump_data", "{\"jump_type\":\"weblink\"}")
                .putExtra("oppo_click_action_type", "2")
                .putExtra("oppo_click_action_url", "https://news.example/season12");

        TaldaLorActivity activity = Robolectric.buildActivity(TaldaLorActivity.class, tap).setup().get();
        assertTrue(activity.isFinishing());

        ShadowApplication shadowApp = Shadows.shadowOf(app);
        Intent delivered = null;
        // Other broadcasts may be in the list, so only the last one with the receive action is
        // kept.
        for (Intent i : shadowApp.getBroadcastIntents()) {
            if (PushMessageManager.ACTION_RECEIVE.equals(i.getAction())) {
                delivered = i;
            }
        }
        assertNotNull("the click is handed to the push receiver", delivered);
        assertEquals("key_notification_clicked", delivered.getStringExtra("key_message_type"));
        // The model travels as a Serializable extra; jumpData must come through unchanged as the
        // raw JSON text.
        PushMessageModel model = (PushMessageModel) delivered.getSerializableExtra("key_message");
        assertEquals("oppo", model.messageSource);
        assertEquals("m-42", model.messageId);
        assertEquals("Season 12", model.title);
        assertEquals("{\"jump_type\":\"weblink\"}", model.jumpData);
        assertEquals(3, model.laterAction);

        // The opened address is read from the application shadow's started activities.
        Intent opened = shadowApp.getNextStartedActivity();
        assertNotNull("the tap's address is opened", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://news.example/season12"), opened.getData());
    }
}
