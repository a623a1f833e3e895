package app.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.qihoo360.accounts.ui.a.AddAccountActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.login3.SimCardLoginManager;
import app.res.ViewIds;
import app.router.AppRouter;

/**
 * Job 14: the "Log in" entry tries the SIM one-tap login first and falls back to the SMS page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginEntryTest {

    @After
    public void noTestSim() {
        System.clearProperty("carrier.testSim");
        SimCardLoginManager.isCtLogin = false;
        SimCardLoginManager.phoneNumber = "";
    }

    private static ShadowActivity.IntentForResult openLogin(Activity activity) {
        AppRouter.openLogin(activity);
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void withoutSimTheEntryOpensTheSmsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);

        ShadowActivity.IntentForResult started = openLogin(activity);

        assertEquals(161, started.requestCode);
        assertEquals("qihoo_account_sms_phone_login_view", started.intent.getStringExtra("qihoo_account_first_page"));
        Activity page = Robolectric.buildActivity(AddAccountActivity.class, started.intent).setup().get();
        assertNotNull(page.findViewById(ViewIds.phoneInputId));
    }

    /**
     * The phone says a China Telecom SIM is in, but the carrier's SDK finds no number for it, so
     * the pre-login fails and SMS is offered.
     */
    @Test
    public void whenThePreLoginFailsTheEntryFallsBackToSms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setSimOperator("46003");

        ShadowActivity.IntentForResult started = openLogin(activity);

        assertEquals("qihoo_account_sms_phone_login_view", started.intent.getStringExtra("qihoo_account_first_page"));
        assertEquals("", SimCardLoginManager.phoneNumber);
    }

    /**
     * Once the pre-login has found the SIM's number, the entry opens that carrier's one-tap page,
     * and only that page (the SMS page stays one tap away on it).
     */
    @Test
    public void withAPreFetchedNumberTheEntryOpensTheOneTapPageAlone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setSimOperator("46003");
        SimCardLoginManager.isCtLogin = true;
        SimCardLoginManager.phoneNumber = "189****0001";

        LoginManager.toUmcLogin(activity);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("qihoo_account_umc_ct_login_view", started.intent.getStringExtra("qihoo_account_first_page"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
