package com.qihoo.wargame.uimodule.main.community.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.prefs.AppSettings;
import app.upload.ApiConfig;

import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 38: the community tab of the main screen shows the community square, the web page of the
 * community server, in its web view.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityFeedTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void communityTabLoadsTheSquarePage() {
        AppSettings.setPrivacyAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tab_second).performClick();

        WebView web = null;
        long end = System.currentTimeMillis() + 10000;
        while ((web == null || shadowOf(web).getLastLoadedUrl() == null) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
            web = find(main.findViewById(R.id.community_web_content));
        }
        assertNotNull(web);
        assertEquals(ApiConfig.BASE_URL + "h5/community", shadowOf(web).getLastLoadedUrl());
        assertTrue(main.findViewById(R.id.community_publish).isShown());
    }

    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
