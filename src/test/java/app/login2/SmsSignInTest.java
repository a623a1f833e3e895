/*
 * Drives an SMS-code sign-in from start to finish under Robolectric, against the stub server that
 * the class starts once before the test. The router's SIM login opens the account page, and the
 * test fills in the phone number, ticks the agreement and enters the code. It then waits for
 * LoginManager to report a login and checks the session's account id, cookie and display name.
 * LoginManager.init and the click-throttle reset must run before the first click on the page.
 */
package app.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo.wg.wows.testing.Screens;
import com.qihoo360.accounts.ui.a.AddAccountActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import account.ui.ClickThrottle;
import app.res.ViewIds;
import app.router.AppRouter;

/** A person signs in by SMS code from the app's login entry and ends signed in. */
@RunWith(RobolectricTestRunner.class)
public class SmsSignInTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void anSmsCodeLoginEndsSignedIn() {
        LoginManager.init(RuntimeEnvironment.getApplication());
        // Setting lastClickTime to 0 stops the throttle from swallowing the send-SMS click because
        // of a click made earlier in the same JVM.
        ClickThrottle.lastClickTime = 0;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Without a SIM the one-tap pre-login finds no number and the SMS login page opens.
        AppRouter.startSimCardLogin(host);
        ShadowLooper.idleMainLooper();
        // The page is started for a result, so its intent comes from the started-for-result queue,
        // and the page is then built from that intent.
        Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity page = Robolectric.buildActivity(AddAccountActivity.class, opened).setup().get();

        ((EditText) page.findViewById(ViewIds.phoneInputId)).setText("13800000001");
        ((CheckBox) page.findViewById(ViewIds.agreementCheckBoxId)).setChecked(true);
        page.findViewById(ViewIds.send_sms_btn).performClick();
        // Idling here lets the send-code response be handled before the code is typed in.
        ShadowLooper.idleMainLooper();
        ((EditText) page.findViewById(ViewIds.editableInputId)).setText("123456");
        ShadowLooper.idleMainLooper();
        View login = page.findViewById(ViewIds.loginButtonId);
        // The test clicks login only when the page shows the button; otherwise the wait below
        // depends on the sign-in finishing without a click.
        if (login.getVisibility() == View.VISIBLE) {
            login.performClick();
        }
        Screens.waitUntil(LoginManager::isLoggedIn, "not signed in");

        assertTrue(LoginManager.isLoggedIn());
        String qid = app.session.LoginManager.getInstance().getAccountId();
        // The account id must be all digits, and the failure message shows the actual id.
        assertTrue(qid, qid.matches("[0-9]+"));
        // The expected cookie is built from the account id: an id of 7 gives "Q=q7;T=t7;".
        assertEquals("Q=q" + qid + ";T=t" + qid + ";", app.session.LoginManager.getInstance().getCookie());
        assertEquals("+8613800000001", app.session.LoginManager.getInstance().session.getDisplayName());
    }
}
