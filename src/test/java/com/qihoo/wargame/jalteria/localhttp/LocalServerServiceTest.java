package com.qihoo.wargame.jalteria.localhttp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.route.AppUtils;

import com.qihoo.wg.wows.testing.Device;

import java.net.ServerSocket;
import java.util.Collections;

import jalteria.localweb.ThreeDResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 6, the system's part: the local http service that the app starts is created and started,
 * its server reports itself started, and the app then sees the service among the running ones, so
 * it does not start it again; stopping the service stops the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalServerServiceTest {

    @Test
    public void theServiceTheAppStartsRunsAndIsSeenRunning() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            LocalHttpCoreService.port = free.getLocalPort();
        }
        Application app = RuntimeEnvironment.getApplication();
        // A fresh process: no server yet (an earlier test's service may have left the app-wide flag set).
        ThreeDResourceManager.getInstance().onServerStop(app);
        Device.boot();
        ThreeDResourceManager.getInstance().startServer(app);
        for (int i = 0; i < 50 && !ThreeDResourceManager.getInstance().isServerRunning(); i++) {
            Device.pass(100, Collections.emptyList());
        }
        assertTrue(ThreeDResourceManager.getInstance().isServerRunning());
        assertTrue(AppUtils.isServiceRunning(app, LocalHttpCoreService.class.getName()));
        assertFalse(ThreeDResourceManager.getInstance().startServerIfStopped(app));

        app.stopService(new Intent(app, LocalHttpCoreService.class));
        for (int i = 0; i < 50 && ThreeDResourceManager.getInstance().isServerRunning(); i++) {
            Device.pass(100, Collections.emptyList());
        }
        assertFalse(ThreeDResourceManager.getInstance().isServerRunning());
    }
}
