package app.login3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.qihoo.wg.wows.testing.Device;
import com.qihoo360.accounts.ui.a.AddAccountActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.res.ViewIds;
import app.router.AppRouter;

/**
 * Job 14 from the login entry: given a test SIM, the start command puts that carrier's SIM in the
 * phone, so the login entry finds a carrier that can serve a one-tap login.
 */
@RunWith(RobolectricTestRunner.class)
public class TestSimLoginEntryTest {

    @After
    public void takeOutTheSim() {
        System.clearProperty("carrier.testSim");
        SimCardLoginManager.isCtLogin = false;
        SimCardLoginManager.phoneNumber = "";
    }

    @Test
    public void aTelecomTestSimIsATelecomSimInThePhone() {
        System.setProperty("carrier.testSim", "CT:189****0001");
        Device.boot();
        assertEquals(TelephoneUtils.OPERATOR_CT, TelephoneUtils.getUsableOperator(RuntimeEnvironment.getApplication()));
    }

    /**
     * 登录 with the test SIM: the sign-in service's cloud config allows the carrier, the pre-login
     * gives the masked number, and the entry opens the carrier's one-tap page showing it.
     */
    @Test
    public void theLoginEntryOpensTheOneTapPageWithTheMaskedNumber() {
        System.setProperty("carrier.testSim", "CT:189****0001");
        Device.boot();
        Activity entry = Robolectric.buildActivity(Activity.class).setup().get();

        AppRouter.startSimCardLogin(entry);
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(entry).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
        Intent intent = shadowOf(entry).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("qihoo_account_umc_ct_login_view", intent.getStringExtra("qihoo_account_first_page"));
        Activity page = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
        assertEquals("189****0001", ((TextView) page.findViewById(ViewIds.phoneNumberId)).getText().toString());
    }
}
