/*
 * Delivers one push event to a recording QPushReceiver subclass, then runs
 * QPushInnerService.onHandleIntent so the queued task reaches the receiver. The recorded calls
 * show which callback each event type chose. pendingQueue is static and shared between tests, so
 * each delivery clears it first.
 */
package com.qihoo.pushsdk.cx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qihoo.manufacturer.PushMessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * How QPushInnerService hands a delivered push event to the receiver: by its message type, and,
 * for a tap without a type, by the message's laterAction.
 */
@RunWith(RobolectricTestRunner.class)
public class QPushInnerServiceTest {

    static class RecordingReceiver extends QPushReceiver {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onConnected(Context context) {
            calls.add("connected");
        }

        @Override
        public void onReceivePassThroughMessage(Context context, PushMessageModel model) {
            calls.add("passThrough:" + model.content);
        }

        @Override
        public void onNotificationMessageClicked(Context context, PushMessageModel model) {
            calls.add("clicked:" + model.title);
        }
    }

    /**
     * onReceive queues the event from the type and model extras. The service is handed a blank
     * Intent, so the event it handles comes from the queue, and the calls are expected on this
     * receiver instance.
     */
    private static List<String> deliver(String type, PushMessageModel model) {
        QPushInnerService.pendingQueue.clear(); // tasks other tests' push events left behind
        RecordingReceiver receiver = new RecordingReceiver();
        Intent intent = new Intent().putExtra("key_message_type", type).putExtra("key_message", model);
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
        QPushInnerService service = Robolectric.buildService(QPushInnerService.class).create().get();
        service.onHandleIntent(new Intent());
        return receiver.calls;
    }

    @Test
    public void typedEventsGoToTheirCallback() {
        PushMessageModel model = new PushMessageModel();
        model.content = "hello";
        // key_on_connected reaches onConnected, and key_receive_through_message reaches
        // onReceivePassThroughMessage with the model's content.
        assertEquals(List.of("connected"), deliver("key_on_connected", model));
        assertEquals(List.of("passThrough:hello"), deliver("key_receive_through_message", model));
    }

    @Test
    public void anUntypedTapFollowsLaterAction() {
        PushMessageModel web = new PushMessageModel();
        web.title = "News";
        // With no type, laterAction 3 and a jumpTo address, the tap reaches
        // onNotificationMessageClicked and starts an activity whose data is the jumpTo URI.
        web.laterAction = 3;
        web.jumpTo = "https://news.example/1";
        assertEquals(List.of("clicked:News"), deliver(null, web));
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("https://news.example/1"), opened.getData());

        // With laterAction left at its default, no callback runs and no activity is started.
        PushMessageModel unknown = new PushMessageModel();
        unknown.title = "Nothing";
        assertEquals(List.of(), deliver(null, unknown));
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
