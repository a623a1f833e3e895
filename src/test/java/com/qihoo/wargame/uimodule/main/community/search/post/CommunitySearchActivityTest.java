package com.qihoo.wargame.uimodule.main.community.search.post;

import static org.junit.Assert.assertEquals;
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

import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 44: searching the community. The search screen of wows://client/search?type=1 lists, under "all",
 * the threads of the server whose title holds the words typed.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunitySearchActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void typedWordsListTheMatchingThreads() {
        Map<String, Object> thread = new LinkedHashMap<>();
        thread.put("title", "驱逐舰入门");
        thread.put("text", "先学会放烟雾");
        thread.put("content", java.util.Collections.singletonMap("text", "先学会放烟雾"));
        server.store().add("thread", thread).put("threadId", thread.get("id"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.handleSchemeUri(host, "wows://client/search?type=1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CommunitySearchActivity.class.getName(), intent.getComponent().getClassName());
        CommunitySearchActivity activity = Robolectric.buildActivity(CommunitySearchActivity.class, intent).setup().visible().get();
        ((EditText) activity.findViewById(R.id.search_t_text)).setText("驱逐舰");

        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (!texts.contains("驱逐舰入门") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
            texts.clear();
            collect(activity.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("驱逐舰入门"));
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
