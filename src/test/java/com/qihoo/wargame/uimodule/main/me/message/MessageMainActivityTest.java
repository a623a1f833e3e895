package com.qihoo.wargame.uimodule.main.me.message;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.stub.endpoints.MessageEndpoints;

import java.util.ArrayList;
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

/**
 * Job 65: the message center lists the system senders that the server holds.
 */
@RunWith(RobolectricTestRunner.class)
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageMainActivity.class);
        MessageMainActivity activity = Robolectric.buildActivity(MessageMainActivity.class, intent).setup().visible().get();
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (!texts.contains("战舰公告") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
            texts.clear();
            collect(activity.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("战舰公告"));
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
