package com.qihoo.wargame.uimodule.main;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.prefs.AppSettings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs 31 and 32: the Discover tab takes its sub-tabs from the server and its first tab shows the
 * recommendation feed the stand-in server serves (stubs/data/discover/recommend.json).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFeedTest {

    @BeforeClass
    public static void startServer() {
        com.qihoo.wg.wows.stub.StubServer.start();
    }

    @Test
    public void discoverTabShowsTheServersSubTabsAndFeed() throws Exception {
        AppSettings.setPrivacyAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View root = main.getWindow().getDecorView();

        assertTrue(waitForText(root, "排行"));
        assertTrue(waitForText(root, "热门话题"));
        assertTrue(waitForText(root, "资讯"));
    }

    /** Runs the main looper until a visible view shows text, for at most five seconds. */
    public static boolean waitForText(View root, String text) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (hasText(root, text)) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static boolean hasText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
