package com.qihoo.socialize.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo360.accounts.ui.a.AddAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import account.ui.ClickThrottle;
import app.login2.LoginManager;
import app.login3.SimCardLoginManager;
import app.res.ViewIds;

/**
 * Jobs 15, 16 and 17: the carrier one-tap pages, opened as the login entry opens them once the
 * SIM's pre-login has given a number. The login button asks the carrier SDK (a stand-in that sees
 * the test SIM of the system property carrier.testSim) for a one-tap token and sends it to the
 * account service, which signs in the account of the SIM's number.
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierOneTapTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void forgetLastTap() {
        ClickThrottle.lastClickTime = 0;
    }

    @After
    public void noSim() {
        System.clearProperty("carrier.testSim");
        SimCardLoginManager.isCmLogin = false;
        SimCardLoginManager.isCtLogin = false;
        SimCardLoginManager.isCuLogin = false;
        SimCardLoginManager.phoneNumber = "";
    }

    /** Opens the one-tap page the pre-login chose, as the login entry does. */
    private static Activity openOneTap(String page) {
        Activity entry = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager.toUmcLoginPage(entry);
        Intent intent = shadowOf(entry).getNextStartedActivityForResult().intent;
        assertEquals(page, intent.getStringExtra("qihoo_account_first_page"));
        Activity activity = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
        assertEquals(SimCardLoginManager.phoneNumber,
                ((TextView) activity.findViewById(ViewIds.phoneNumberId)).getText().toString());
        return activity;
    }

    /** Agrees to the terms on the one-tap page and taps the login button: the toast shown, or null once signed in. */
    private static String logInWithOneTap(String page) {
        Activity activity = openOneTap(page);
        ((CheckBox) activity.findViewById(ViewIds.agreementCheckBoxId)).setChecked(true);
        activity.findViewById(ViewIds.loginBtnId).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (ShadowToast.getTextOfLatestToast() == null && !LoginManager.isLoggedIn()
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void preLoginFound(String sim) {
        System.setProperty("carrier.testSim", sim);
        SimCardLoginManager.phoneNumber = sim.substring(3);
    }

    private static void assertSignedInAs(String number) {
        assertTrue(LoginManager.isLoggedIn());
        assertEquals(number, app.session.LoginManager.getInstance().session.getDisplayName());
    }

    @Test
    public void chinaMobileOneTapSignsInTheSimsNumber() {
        preLoginFound("CM:138****0001");
        SimCardLoginManager.isCmLogin = true;
        assertNull(logInWithOneTap("qihoo_account_umc_cm_login_view"));
        assertSignedInAs("138****0001");
    }

    @Test
    public void chinaTelecomOneTapSignsInTheSimsNumber() {
        preLoginFound("CT:189****0001");
        SimCardLoginManager.isCtLogin = true;
        assertNull(logInWithOneTap("qihoo_account_umc_ct_login_view"));
        assertSignedInAs("189****0001");
    }

    @Test
    public void chinaUnicomOneTapSignsInTheSimsNumber() {
        preLoginFound("CU:186****0001");
        SimCardLoginManager.isCuLogin = true;
        assertNull(logInWithOneTap("qihoo_account_umc_cu_login_view"));
        assertSignedInAs("186****0001");
    }

    /** The SIM was taken out after the pre-login: the carrier gives no token and says why. */
    @Test
    public void withoutTheSimTheCarrierRefusesTheOneTap() {
        SimCardLoginManager.phoneNumber = "189****0001";
        SimCardLoginManager.isCtLogin = true;
        String toast = logInWithOneTap("qihoo_account_umc_ct_login_view");
        assertTrue(toast, toast.contains("80003"));
    }

    /** "Another number" on the one-tap page falls back to the SMS page. */
    @Test
    public void anotherNumberSwitchesToTheSmsPage() {
        SimCardLoginManager.phoneNumber = "189****0001";
        SimCardLoginManager.isCtLogin = true;
        Activity activity = openOneTap("qihoo_account_umc_ct_login_view");

        activity.findViewById(ViewIds.changeLoginId).performClick();
        ShadowLooper.idleMainLooper();

        assertNotNull(activity.findViewById(ViewIds.phoneInputId));
    }
}
