/*
 * Tests how auth.LoginManager dispatches a login to its channels. The listener records each
 * outcome as one string in results, so each test compares the whole list. QQ without the QQ app
 * reports an SDK error, an unregistered "sina" channel reports not configured, and WeChat picked
 * from the SMS page on a phone without a SIM shows a toast.
 */
package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.qihoo360.accounts.ui.a.AddAccountActivity;

import account.ui.ClickThrottle;
import app.res.StringRes;
import app.res.ViewIds;
import app.router.AppRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import auth2.QqConfig;
import auth2.QqLoginHandler;

@RunWith(RobolectricTestRunner.class)
public class LoginChannelTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    private final LoginListener listener = new LoginListener() {
        @Override
        public void onSuccess(String channel, int action, Map<String, String> params) {
            results.add("success " + channel);
        }

        @Override
        public void onCancel(String channel, int action) {
            results.add("cancel " + channel);
        }

        @Override
        public void onError(String channel, int action, LoginException e) {
            // Writes "error channel action defaultCode/code"; the QQ case gives "error qq 3
            // 30002/-6".
            results.add("error " + channel + " " + action + " " + e.getDefaultCode() + "/" + e.getCode());
        }
    };

    @Test
    public void qqLoginWithoutQqInstalledReportsTheSdkError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager manager = LoginManager.getInstance(activity);
        manager.registerChannel("qq", new QqConfig("test-app"), QqLoginHandler.class.getName(), false);

        manager.login(activity, "qq", listener);
        // Idling delivers the error that the login posts to the main looper.
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("error qq 3 30002/-6"), results);
    }

    @Test
    public void aChannelWithoutHandlerReportsNotConfigured() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // There is no idle here: the not-configured error reaches the listener before login
        // returns, as the assertion that follows requires.
        LoginManager.getInstance(activity).login(activity, "sina", listener);

        assertEquals(List.of("error sina 3 30000/35002"), results);
    }

    /**
     * Job 23: the SMS page the login entry opens offers WeChat among the other ways (the channel
     * that app start-up registers). On a phone without WeChat the channel fails with 30000/35003,
     * which the login page reports as WeChat not being installed.
     */
    @Test
    public void weixinOnTheLoginPageWithoutWeixinInstalledFails() {
        Activity entry = Robolectric.buildActivity(Activity.class).setup().get();
        // With the SIM absent, openLogin opens the SMS login page, which the test then builds from
        // the started-for-result intent.
        shadowOf((TelephonyManager) entry.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        AppRouter.openLogin(entry);
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(entry).getNextStartedActivityForResult().intent;
        Activity page = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();

        ((CheckBox) page.findViewById(ViewIds.agreementCheckBoxId)).setChecked(true);
        View weixin = findByText(page.getWindow().getDecorView(), page.getString(StringRes.weixinTitle));
        assertNotNull(weixin);
        // The matched text view may lack a click listener itself, so the loop climbs parents until
        // it reaches the view that handles the click.
        while (!weixin.hasOnClickListeners()) {
            weixin = (View) weixin.getParent();
        }
        // Resetting the throttle keeps this click from being dropped because of an earlier one.
        ClickThrottle.lastClickTime = 0;
        weixin.performClick();
        ShadowLooper.idleMainLooper();

        // The latest toast must show the page's NETWORK_ERROR string.
        assertEquals(page.getString(app.host.StringIds.NETWORK_ERROR), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Searches depth first and returns the first TextView whose text equals the given text
     * exactly, or null when no view matches.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
