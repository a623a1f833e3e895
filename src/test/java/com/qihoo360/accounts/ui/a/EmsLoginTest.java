/*
 * Opens the email page through AccountNavigator.startEmsLoginPage from a plain caller, and opens
 * the code page from createLoginIntent with the arguments EmsVerifyPresenter.createEmsArgs builds.
 * Each test types, taps and idles the main looper before reading the toast, the shown text or the
 * finished result. Both helpers mark the agreement as ticked in the configs so taps are not
 * stopped by the licence prompt. The last test instead opens its page with empty configs and ticks
 * the box by hand.
 */
package com.qihoo360.accounts.ui.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.base.p.EmsVerifyPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import account.ui.CaptchaScene;
import account.ui.ClickThrottle;
import app.host.StringIds;
import app.res.AccountNavigator;
import app.res.StringRes;
import app.res.ViewIds;

/**
 * Job 20: log in with an email and a code. The email page asks the account service for a code;
 * the code page logs in with it (the stand-in service refuses both). A malformed email or an empty
 * code is answered on the page, before the service is asked.
 */
@RunWith(RobolectricTestRunner.class)
public class EmsLoginTest {
    @Before
    public void forgetLastTap() {
        // The static last-tap time could otherwise be left by another test and drop this test's
        // first tap.
        ClickThrottle.lastClickTime = 0;
    }

    /**
     * A fresh bundle is built on each call because openCodePage adds the code page's arguments
     * into it.
     */
    private static Bundle configs() {
        Bundle configs = new Bundle();
        configs.putBoolean("qihoo_account_protocol_checkbox_ischecked", true);
        return configs;
    }

    private static Activity openEmailPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AccountNavigator.startEmsLoginPage(from, configs(), null, 161);
        // The caller's shadow holds the intent the navigator started; building AddAccountActivity
        // from it opens the page with the navigator's own extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
    }

    private static Activity openCodePage() {
        Bundle configs = configs();
        // Merges the scene and email into the same configs, so the page gets both the agreement
        // flag and its own arguments.
        configs.putAll(EmsVerifyPresenter.createEmsArgs(CaptchaScene.LOGIN, "player@example.com", null));
        Intent intent = AccountNavigator.createLoginIntent(RuntimeEnvironment.getApplication(), configs, null,
                "qihoo_account_ems_verify_view");
        return Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
    }

    @Test
    public void emailPageAsksForACode() {
        Activity activity = openEmailPage();
        ((EditText) activity.findViewById(ViewIds.iconInputId)).setText("player@example.com");
        activity.findViewById(ViewIds.send_ems_btn).performClick();
        ShadowLooper.idleMainLooper();
        // Reading the latest toast after idling shows that the service's answer was handled as a
        // successful send.
        assertEquals(activity.getString(StringIds.ACCOUNT_TIP_MSG_EMS_SEND_SUCCESS), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codePageLogsInWithTheCode() {
        Activity activity = openCodePage();

        // The email is shown masked: the local part is cut to its first and last letters around
        // three stars, and the domain is kept whole.
        assertEquals("p***r@example.com", ((TextView) activity.findViewById(ViewIds.emailTextId)).getText().toString());
        EditText code = activity.findViewById(ViewIds.editableInputId);
        code.setText("123456");
        activity.findViewById(ViewIds.loginButtonId).performClick();
        ShadowLooper.idleMainLooper();
        // Opened without a listener, the page hands the account made from the email back.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        QihooAccount account = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        // The display name equals the email the page was opened with, which shows that the account
        // was made from it.
        assertEquals("player@example.com", account.getDisplayName());
    }

    @Test
    public void malformedEmailIsRejectedOnThePage() {
        Activity activity = openEmailPage();
        ((EditText) activity.findViewById(ViewIds.iconInputId)).setText("player@example");
        activity.findViewById(ViewIds.send_ems_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(StringIds.invalidEmailMsg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyCodeIsRejectedOnThePage() {
        Activity activity = openCodePage();
        // Login is tapped with the code field left untouched.
        activity.findViewById(ViewIds.loginButtonId).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(StringIds.emptyEmsCodeMsg), ShadowToast.getTextOfLatestToast());
    }

    /** The SMS login page's other login ways include the email code login, which opens its page. */
    @Test
    public void smsPageOpensTheEmailCodeLogin() {
        // Empty configs leave the agreement unticked, which is why the checkbox is set by hand
        // below.
        Intent intent = AccountNavigator.createLoginIntent(RuntimeEnvironment.getApplication(), new Bundle(), null,
                "qihoo_account_sms_phone_login_view");
        Activity activity = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
        // The user accepts the agreement first.
        ((CheckBox) activity.findViewById(ViewIds.agreementCheckBoxId)).setChecked(true);
        // Scans every row in firstRow and keeps the one whose title matches the email-code title
        // string; if no row matches, ems stays null and the click below throws.
        ViewGroup methods = activity.findViewById(ViewIds.firstRow);
        View ems = null;
        for (int i = 0; i < methods.getChildCount(); i++) {
            TextView title = methods.getChildAt(i).findViewById(ViewIds.methodTitle);
            if (activity.getString(StringRes.emsTitle).equals(title.getText().toString())) {
                ems = methods.getChildAt(i);
            }
        }
        ems.performClick();
        ShadowLooper.idleMainLooper();
        // The send button of the email page showing in this same activity shows that the page
        // switched in place.
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.send_ems_btn).getVisibility());
    }
}
