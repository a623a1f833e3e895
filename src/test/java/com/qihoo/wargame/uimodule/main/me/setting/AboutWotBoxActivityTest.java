/*
 * Opens AboutWotBoxActivity through AppRouter.openAboutPage and drives its version view. Ten
 * clicks must start nothing while AppConfig.debugUrlEnabled is false. With the flag true, the
 * version text ends in " BETA" and the clicks start DebugActivity. There the test types a jump
 * type and a client scheme link and expects the jump button to start MarketListActivity. The flag
 * is static and shared across tests, so the @After method resets it after each one.
 */
package com.qihoo.wargame.uimodule.main.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import app.config.AppConfig;
import app.router.AppRouter;

import com.qihoo.wargame.uimodule.market.list.MarketListActivity;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs 71 and 73: the About page shows the version, and ten fast taps on it open the developer
 * tools only on a build with the debug server; there a manual route opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutWotBoxActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void releaseBuild() {
        // Without this reset the debug test would leave the flag on, and a release-build test run
        // after it would see the developer tools open.
        AppConfig.debugUrlEnabled = false;
    }

    private static AboutWotBoxActivity openAbout() {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openAboutPage(app);
        return Robolectric.buildActivity(AboutWotBoxActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
    }

    @Test
    public void tenTapsOnTheVersionOfAReleaseBuildOpenNothing() {
        AboutWotBoxActivity about = openAbout();
        String version = ((TextView) about.findViewById(R.id.me_about_app_version)).getText().toString();
        // The version must be a V followed by non-space characters; a space, as in the debug
        // suffix, fails the match.
        assertTrue(version, version.matches("V\\S+"));
        for (int i = 0; i < 10; i++) about.versionView.performClick();
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void tenTapsOnADebugBuildOpenTheDeveloperToolsWhichRouteByHand() {
        // Set before openAbout so the page sees the flag when it is created and built.
        AppConfig.debugUrlEnabled = true;
        AboutWotBoxActivity about = openAbout();
        assertTrue(about.versionView.getText().toString().endsWith(" BETA"));
        for (int i = 0; i < 10; i++) about.versionView.performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), intent.getComponent().getClassName());

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, intent).setup().visible().get();
        // No sign-in happens in this class, so the debug page reports the signed-out state.
        assertEquals("当前登录状态：未登录", debug.loginStateView.getText().toString());
        debug.jumpTypeInput.setText("openclient");
        debug.jumpDataInput.setText("wows://client/market?jumpType=list");
        debug.findViewById(R.id.jump_button).performClick();
        // Idling runs the posted work so the route has started its activity before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(MarketListActivity.class.getName(), shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
    }
}
