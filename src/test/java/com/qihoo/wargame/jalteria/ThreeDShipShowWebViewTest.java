package com.qihoo.wargame.jalteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.webkit.WebView;

import com.qihoo.wg.wows.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import app.router.AppRouter;

/**
 * Job 51, up to the page it opens (the 3D model itself is drawn by a renderer that is not
 * rebuilt): the router opens the full-screen 3D ship page for a model address, and the page loads
 * that address once the local server has had its time to start.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreeDShipShowWebViewTest {

    @Test
    public void theShipModelPageLoadsTheModelAddress() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://localhost:8080/3dship4l/indexmodel.html?3dKey=3002";
        AppRouter.open3DShowPage(from, "蒙大拿", url, "3dship");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ThreeDShipShowWebView.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isFull", false));

        ThreeDShipShowWebView page = Robolectric.buildActivity(ThreeDShipShowWebView.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.base_simple_web_view));
        long end = System.currentTimeMillis() + 6000;
        while (web.getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            SystemClock.sleep(20);
        }
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(url + "&"));
    }
}
