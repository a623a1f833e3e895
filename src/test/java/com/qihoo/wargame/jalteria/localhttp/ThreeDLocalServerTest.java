/*
 * Checks that start-up unpacks the bundled 3D package and asks for the local HTTP service, that
 * the 3D ship scheme link opens the 3D page at that service's port, and that the service, once
 * run, answers the page's address with the unpacked index. The test picks a free port first and
 * stores it in the static LocalHttpCoreService.port, which both the link and the service read. The
 * steps must run in order: start-up, then the link, then starting the service from the intent
 * start-up queued, then the HTTP fetch. The service is destroyed in a finally block.
 */
package com.qihoo.wargame.jalteria.localhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.prefs.AppSettings;
import app.router.AppRouter;

import com.qihoo.wargame.jalteria.ThreeDShipShowWebView;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wg.wows.stub.StubServer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Scanner;

import jalteria.localweb.ThreeDResourceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 6: at start the bundled 3D package is unpacked and the local http service is started; the
 * app's 3D ship link then opens the 3D page at the local server's address, and the server answers
 * that address with the package's index page.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreeDLocalServerTest {

    @BeforeClass
    public static void startServer() {
        // Starts the stub server once for the class, before any test builds the main screen.
        StubServer.start();
    }

    @Test
    public void theShipLinkOpensThePageTheLocalServerServes() throws Exception {
        // Binding port 0 lets the system choose a free port, and closing the socket at the end of
        // the try releases it. The port is set before the main screen starts, so the link built
        // later carries it.
        try (ServerSocket free = new ServerSocket(0)) {
            LocalHttpCoreService.port = free.getLocalPort();
        }
        // as on a device, the app's push service already runs, so the running-service list the
        // start-up reads is not empty (an empty one counts as "the http service runs")
        ActivityManager.RunningServiceInfo push = new ActivityManager.RunningServiceInfo();
        // A single entry is enough to make the list non-empty; the component only has to look like
        // a running service.
        push.service = new ComponentName(RuntimeEnvironment.getApplication(), "com.qihoo.pushsdk.cx.PushService");
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        Shadows.shadowOf(am).setServices(Collections.singletonList(push));
        AppSettings.setPrivacyAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowApplication shadowApp = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent service = null;
        File index = null;
        // Polls for up to 100 rounds of 50 ms until the service intent is caught and the index
        // file exists. On the first round service is null, so the check stops before reading the
        // still-null index.
        for (int i = 0; i < 100 && (service == null || !index.exists()); i++) {
            Intent next = shadowApp.getNextStartedService();
            // getNextStartedService removes each intent it returns, so service starts for other
            // classes are used up and skipped here.
            if (next != null && LocalHttpCoreService.class.getName().equals(next.getComponent().getClassName())) {
                service = next;
            }
            // The index path is rebuilt every round from the config's folder name and the resource
            // manager's base directory.
            String folder = SysConfigMgr.ins().getLocalShip3DFileCopyZipName();
            index = new File(ThreeDResourceManager.getInstance().getBaseDir(), folder + "/indexmodel.html");
            // Idling the main looper runs work that start-up posted; the sleep gives background
            // threads time to finish.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull("the local http service was not started", service);
        assertTrue("not unpacked: " + index, index.exists());

        AppRouter.handleSchemeUri(main, "wows://client/3dship?tankid=3002&name=%E8%92%99%E5%A4%A7%E6%8B%BF");
        Intent page = shadowApp.getNextStartedActivity();
        // Skips any other activities still queued from start-up until the 3D page's intent turns
        // up.
        while (page != null && !ThreeDShipShowWebView.class.getName().equals(page.getComponent().getClassName())) {
            page = shadowApp.getNextStartedActivity();
        }
        assertNotNull("the 3D page was not opened", page);
        String url = page.getStringExtra("url");
        // With a chosen port of 50123, for example, the url must contain
        // ":50123/3dship1l/indexmodel.html?3dKey=3002", so the link's tankid becomes 3dKey.
        assertTrue(url, url.contains(":" + LocalHttpCoreService.port + "/3dship1l/indexmodel.html?3dKey=3002"));

        // Robolectric does not run the queued service by itself, so it is built from the captured
        // intent and given one start command (flags 0, start id 1).
        ServiceController<LocalHttpCoreService> http = Robolectric.buildService(LocalHttpCoreService.class, service).create().startCommand(0, 1);
        try {
            // Waits up to about 5 s for the resource manager to report that the server is running.
            for (int i = 0; i < 100 && !ThreeDResourceManager.getInstance().isServerRunning(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, conn.getResponseCode());
            try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
                // The "\A" delimiter makes next() return the whole response body as one token.
                assertTrue(s.useDelimiter("\\A").next().contains("3D model page"));
            }
        } finally {
            // Runs in finally so the service is torn down even when an assertion fails.
            http.destroy();
        }
    }
}
