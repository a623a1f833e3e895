/*
 * Checks deep-link routing. open resolves a link through the package manager as the manifest
 * would, runs the handler, and returns the next activity it started, skipping
 * PlayEmptyControlActivity2. After MainAliveWatcher is reset, the handler forwards the jump to
 * MainActivity as deeplink_jump_data. Building that MainActivity then starts SimpleBaseWebView
 * with the URL. With the main screen alive, a second link starts the web view directly. A link
 * whose host is not activity reaches MainActivity with no deeplink_jump_type extra.
 */
package com.qihoo.wargame.uimodule.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import app.lifecycle.MainAliveWatcher;
import app.prefs.AppSettings;

import com.qihoo.wargame.simplewebview.SimpleBaseWebView;
import com.qihoo.wargame.uimodule.main.splash.PlayEmptyControlActivity2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 7: the deep link wows://activity?jump_type=..&jump_data=.. reaches the handler through the
 * manifest, which opens the main screen carrying the jump; the main screen then performs it. While
 * the main screen lives, the handler makes the jump itself.
 * A link of another host opens the main screen plainly.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerActivityTest {

    /**
     * Starts the StubServer once, before any test in the class runs.
     */
    @BeforeClass
    public static void startServer() {
        com.qihoo.wg.wows.stub.StubServer.start();
    }

    private static Intent open(String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        // Asks which activity in this app answers the ACTION_VIEW link, so the test fails if the
        // manifest's intent filter stops matching; get(0) throws when nothing matches.
        String cls = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        assertEquals(DeepLinkHandlerActivity.class.getName(), cls);
        // The class name is set explicitly so Robolectric builds the handler with the same data
        // the link carried.
        DeepLinkHandlerActivity handler = Robolectric.buildActivity(DeepLinkHandlerActivity.class,
                intent.setClassName(app, cls)).setup().get();
        // The handler is expected to have finished during setup, after only starting another
        // screen.
        assertTrue(handler.isFinishing());
        Intent next; // the screen it opened, past the splash that a living main screen may open meanwhile
        // Started intents are queued; this pops them until one is not the splash screen, and
        // returns null when the queue runs dry.
        do {
            next = Shadows.shadowOf(app).getNextStartedActivity();
        } while (next != null && PlayEmptyControlActivity2.class.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    @Test
    public void linkWithAJumpOpensTheMainScreenWhichPerformsIt_orJumpsAtOnceWhileItLives() throws Exception {
        AppSettings.setPrivacyAgree(true);
        MainAliveWatcher.INSTANCE.reset(); // a fresh process: no main screen yet
        Intent main = open("wows://activity?jump_type=weblink&jump_data=http%3A%2F%2F127.0.0.1%2Fh5%2Fnews");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/news", main.getStringExtra("deeplink_jump_data"));

        Robolectric.buildActivity(MainActivity.class, main).setup();
        // Drains the main looper so work MainActivity posted during setup, such as performing the
        // jump, has run before the queue is read.
        ShadowLooper.idleMainLooper();
        Intent next;
        // Skips every started intent before the SimpleBaseWebView one; if none comes, next is null
        // and the following line throws.
        do {
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !SimpleBaseWebView.class.getName().equals(next.getComponent().getClassName()));
        assertEquals("http://127.0.0.1/h5/news", next.getStringExtra("url"));

        // MainActivity now exists, so this link must start the web view without passing through
        // the main screen.
        Intent page = open("wows://activity?jump_type=weblink&jump_data=http%3A%2F%2F127.0.0.1%2Fh5%2Fevent");
        assertEquals(SimpleBaseWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/event", page.getStringExtra("url"));
    }

    @Test
    public void linkOfAnotherHostOpensTheMainScreenWithoutAJump() throws Exception {
        Intent main = open("wows://other?jump_type=weblink&jump_data=x");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(main.getStringExtra("deeplink_jump_type"));
    }
}
