package com.qihoo.wargame.sysinit.selfupgrade;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import app.prefs.AppSettings;

import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubResponse;
import com.qihoo.wg.wows.stub.StubServer;

import java.math.BigInteger;
import java.security.MessageDigest;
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
 * Job 5: at start the app asks the server for a newer version; when there is one the upgrade
 * page shows its notes, downloads the package from the server's link, checks it and hands it to
 * the system installer (the install itself is the device's).
 */
@RunWith(RobolectricTestRunner.class)
public class SelfUpgradeTest {

    private final StubServer server = StubServer.start();

    @After
    public void restore() {
        server.off("app/upgrade").off("apk/wows-990.apk");
    }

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
    public void aNewerVersionIsShownDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = "PK-not-really-an-apk".getBytes("UTF-8");
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        server.on("apk/wows-990.apk", r -> new StubResponse(200, "application/vnd.android.package-archive", apk));
        server.on("app/upgrade", r -> "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"version_name\":\"9.9.0\",\"version_code\":\"990\","
                + "\"size\":\"" + apk.length + "\",\"md5\":\"" + md5 + "\",\"iforce\":\"0\",\"upgrade_info\":\"新增舰船对比\","
                + "\"link\":\"" + server.baseUrl() + "apk/wows-990.apk\"}}");
        Application app = RuntimeEnvironment.getApplication();
        // On a device the public Download folder lies inside the external storage; here too.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        AppSettings.setPrivacyAgree(true);
        ReflectionHelpers.setField(SelfUpgradeMgr.ins(), "mContext", null); // a fresh process: no earlier start's screen
        Robolectric.buildActivity(MainActivity.class).setup();

        SelfUpgradeActivity page = Robolectric.buildActivity(SelfUpgradeActivity.class, next(app, SelfUpgradeActivity.class))
                .setup().get();
        assertEquals("新增舰船对比", ((TextView) page.findViewById(R.id.self_upgrade_msg_tv)).getText().toString());
        page.findViewById(R.id.self_upgrade_setup_btn).performClick();

        Intent install = next(app, null);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }
}
