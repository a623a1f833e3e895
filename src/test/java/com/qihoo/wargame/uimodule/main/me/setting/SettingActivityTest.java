/*
 * Signs in via Screens, agrees to the privacy terms, builds MainActivity and switches to the
 * fourth tab. It waits for the profile nickname to load from StubServer before tapping the gear.
 * In SettingActivity it checks the same nickname and flips the hide-numbers switch, expecting the
 * stored me_info_number_hide value to flip. It then logs out through the confirm dialog and
 * expects the session ended and the page finishing.
 */
package com.qihoo.wargame.uimodule.main.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import app.prefs.AppSettings;
import app.prefs.KvStore;
import app.session.LoginManager;

import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.testing.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 69: the settings opened from the Me tab's gear show my profile; the hide-battle-numbers
 * switch is kept, and logging out ends the session and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void settingsShowMyProfileKeepTheSwitchAndLogOut() {
        Screens.signIn();
        AppSettings.setPrivacyAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tab_fourth).performClick();
        // Waits for the nickname so the profile has loaded before the settings page is opened from
        // the gear.
        Screens.waitForText(main, "测试舰长");
        main.findViewById(R.id.me_setting_icon).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().visible().get();
        assertEquals("测试舰长", ((TextView) settings.findViewById(R.id.me_nickname)).getText().toString());
        // Reads the current value first, so the check holds whatever was stored before this test
        // ran.
        boolean hidden = KvStore.ConfigStore.getBoolean("me_info_number_hide", false);
        settings.hideNumberSwitch.performClick();
        assertEquals(!hidden, KvStore.ConfigStore.getBoolean("me_info_number_hide", false));

        settings.quitAccount.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // assertTrue wraps clickText's boolean result, so a missing confirm button fails here
        // rather than at the login check.
        assertTrue(Screens.clickText(confirm.getWindow().getDecorView(), "确定"));
        // Idling lets the logout's posted work run before the login state and the page are
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertTrue(settings.isFinishing());
    }
}
