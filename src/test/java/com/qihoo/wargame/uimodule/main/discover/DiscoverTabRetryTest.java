package com.qihoo.wargame.uimodule.main.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.prefs.AppSettings;

import com.qihoo.wargame.uimodule.main.DiscoverFeedTest;
import com.qihoo360.accounts.ui.a.AddAccountActivity;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.Envelope;
import com.qihoo.wg.wows.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Job 31's error path: when the server refuses the Discover tab list, the tab offers a retry; the
 * retry loads the tabs and the AI status, after which the AI entry opens sign-in (nobody is signed in).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabRetryTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void refusedTabListOffersARetryThatLoadsTabsAndTheAiEntry() throws Exception {
        String tabs = new String(new URL(server.baseUrl() + "discover/tabs").openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        server.on("discover/tabs", r -> Envelope.error(500, "busy"));
        try {
            AppSettings.setPrivacyAgree(true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            View root = main.getWindow().getDecorView();
            View retry = DiscoverFeedTest.waitForView(root, main.getString(R.string.refresh_retry));
            assertNotNull(retry);

            server.on("discover/tabs", r -> tabs);
            // clicks are taken once a second: Robolectric's clock starts near 0
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            retry.performClick();
            assertTrue(DiscoverFeedTest.waitForText(root, "排行"));

            while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
                // the splash the main screen starts
            }
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            main.findViewById(R.id.iv_go_ai_wowo).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent signIn = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(AddAccountActivity.class.getName(), signIn.getComponent().getClassName());
        } finally {
            server.on("discover/tabs", r -> tabs);
        }
    }
}
