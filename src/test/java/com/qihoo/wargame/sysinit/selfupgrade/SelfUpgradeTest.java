/*
 * Runs the self-upgrade path end to end under Robolectric against the stub server. The server's
 * upgrade config is rewritten so the package link points at a local HTTP server that sends the
 * package in two delayed halves. The test waits for any start-up check still running and resets
 * the upgrade manager singleton. It then opens About, taps the check button, follows the upgrade
 * page that starts, taps install, and expects a view intent carrying the package. `next` drains
 * the started-activity queue while idling the main looper, and `restore` undoes the route and the
 * slow server after each test.
 */
package com.qihoo.wargame.sysinit.selfupgrade;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.qihoo.wargame.sysinit.MainStartInitThread;
import com.qihoo.wargame.uimodule.main.me.setting.AboutWotBoxActivity;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 5: About shows the app's version and checks the server for a newer one; the upgrade page
 * shows its notes, downloads the package from the server's link, showing how far it got, and
 * hands it to the system installer (the install itself is the device's).
 */
@RunWith(RobolectricTestRunner.class)
public class SelfUpgradeTest {

    /**
     * A fresh stub server handle is taken per test instance; `restore` turns off only the upgrade
     * route it registers.
     */
    private final StubServer server = StubServer.start();
    /**
     * Stays null until `slowly` runs, which is why `restore` checks it before stopping.
     */
    private HttpServer slow;

    @After
    public void restore() {
        server.off("app/upgrade");
        if (slow != null) slow.stop(0);
    }

    /**
     * Tries up to 50 times and throws if nothing matches. An intent that doesn't match is consumed
     * and the next one is read at once. Only an empty queue costs a 100 ms sleep and a one-second
     * advance of the main looper. With `cls` null, the first ACTION_VIEW intent matches instead of
     * a component class.
     */
    private static Intent next(Application app, Class<?> cls) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
            if (intent != null && (cls == null ? Intent.ACTION_VIEW.equals(intent.getAction())
                    : cls.getName().equals(intent.getComponent().getClassName()))) return intent;
            if (intent == null) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
        }
        throw new AssertionError("not started: " + cls);
    }

    @Test
    public void aboutFindsTheNewerVersionWhichDownloadsWithProgressAndGoesToTheInstaller() throws Exception {
        byte[] apk = Files.readAllBytes(Paths.get("stubs/data/media/wows-1.0.1.apk"));
        // Swaps the package link in the stored config for the slow server's address, so the
        // download goes through `slowly` rather than the stub server.
        String upgrade = new String(Files.readAllBytes(Paths.get("stubs/data/app/upgrade.json")), StandardCharsets.UTF_8)
                .replace("{base}media/wows-1.0.1.apk", slowly(apk));
        server.on("app/upgrade", r -> upgrade);
        Application app = RuntimeEnvironment.getApplication();
        // On a device the public Download folder lies inside the external storage; here too.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // an earlier test's start-up run may still be checking; then a fresh process: nothing checked yet
        for (int i = 0; i < 100 && (ReflectionHelpers.<Boolean>getStaticField(MainStartInitThread.class, "_s_InInit")
                || ReflectionHelpers.<Boolean>getField(SelfUpgradeMgr.ins(), "mInGetUpgradeConf")); i++) {
            Thread.sleep(50);
        }
        // These three reflective resets make the upcoming tap start a fresh check, instead of
        // reusing state the singleton kept from an earlier test in the same process.
        ReflectionHelpers.setField(SelfUpgradeMgr.ins(), "mContext", null);
        ReflectionHelpers.setField(SelfUpgradeMgr.ins(), "mUpgradeMode", null);
        ReflectionHelpers.setField(SelfUpgradeMgr.ins(), "mInDownloading", false);

        AboutWotBoxActivity about = Robolectric.buildActivity(AboutWotBoxActivity.class).setup().get();
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.me_about_app_version)).getText().toString());
        about.findViewById(R.id.me_about_check_upgrade_btn).performClick();

        // The check button's tap starts SelfUpgradeActivity; `next` skips any other started
        // intents to find it.
        SelfUpgradeActivity page = Robolectric.buildActivity(SelfUpgradeActivity.class, next(app, SelfUpgradeActivity.class))
                .setup().get();
        assertEquals("1.0.1：新增舰船对比，修复已知问题", ((TextView) page.findViewById(R.id.self_upgrade_msg_tv)).getText().toString());
        page.findViewById(R.id.self_upgrade_setup_btn).performClick();

        // Passing null makes `next` wait for the ACTION_VIEW intent that hands the downloaded file
        // to the installer.
        Intent install = next(app, null);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // the download took over a second, so the page showed how much had come
        assertEquals(apk.length + "B/" + apk.length + "B",
                ((TextView) page.findViewById(R.id.self_upgrade_down_size_tv)).getText().toString());
    }

    /** Serves bytes in two halves 1.2 s apart, as a slow network would; returns their address. */
    private String slowly(byte[] bytes) throws Exception {
        // Port 0 lets the system pick a free loopback port, and backlog 0 takes the system
        // default.
        slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", x -> {
            // HEAD requests get the length header but no body, since -1 tells the exchange that no
            // body follows. GET sends the full length: for 1001 bytes, 500 go out first and the
            // other 501 follow after the pause.
            x.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            boolean head = "HEAD".equals(x.getRequestMethod());
            x.sendResponseHeaders(200, head ? -1 : bytes.length);
            if (!head) {
                try (OutputStream out = x.getResponseBody()) {
                    out.write(bytes, 0, bytes.length / 2);
                    out.flush();
                    // The pause blocks only this handler's thread, holding the client's download
                    // mid-way for 1.2 s.
                    Thread.sleep(1200);
                    out.write(bytes, bytes.length / 2, bytes.length - bytes.length / 2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            x.close();
        });
        slow.start();
        // The context "/" matches any path, so the file name in the URL is for the client only.
        return "http://127.0.0.1:" + slow.getAddress().getPort() + "/wows-1.0.1.apk";
    }
}
