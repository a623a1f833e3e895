/*
 * Drives the ship detail page end to end against the stub server. The router builds the intent for
 * ship 3002, the page is built from it and shown, and the test waits for a loaded label before it
 * presses share. It then polls for the next started activity and checks that it is the share
 * screen. Finally it decodes only the bounds of the file named in that intent's extra, to show the
 * saved picture is taller than it is wide.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.qihoo.wargame.share.ShareActivity;
import com.qihoo.wg.wows.stub.StubServer;

import java.io.File;
import java.io.FileInputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.router.AppRouter;

/**
 * Job 52: the ship page's share button draws the page as one long picture, saves it and hands
 * it to the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShipWikiShareTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class, before any page loads, so the page's requests get an answer.
        StubServer.start();
    }

    @Test
    public void sharesTheShipPageAsALongPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The router returns no intent; it starts an activity on the application, and the next
        // line takes that started intent back from the shadow.
        AppRouter.openShipWikiDetail(app, "3002");
        Intent intent = shadowOf(app).getNextStartedActivity();
        ShipWikiDetailActivity activity = Robolectric.buildActivity(ShipWikiDetailActivity.class, intent).setup().visible().get();
        ShipWikiDetailActivityTest.waitForText(activity, "生命值");

        activity.shareButton.performClick();
        Intent share = null;
        // The picture is made off the main thread, so each round idles the main looper and sleeps
        // 20 ms, for at most 30 s; without the idling, posted work would never run and no share
        // screen would start.
        long end = System.currentTimeMillis() + 30000;
        while (share == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
            share = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the share screen opens", share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("share_local_pic");
        // The path is also the failure message, so a missing file shows which path was expected.
        assertTrue(path, new File(path).isFile());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only width and height are decoded, so the long picture is never loaded into memory.
        size.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, size);
        }
        // A picture such as 1080x5400 passes as long, while a square or landscape capture fails.
        assertTrue("a long picture: " + size.outWidth + "x" + size.outHeight, size.outHeight > size.outWidth);
    }
}
