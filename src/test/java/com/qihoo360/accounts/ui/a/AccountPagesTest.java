package com.qihoo360.accounts.ui.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.base.p.SmsVerifyPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import account.ui.CaptchaScene;
import account.ui.ClickThrottle;
import app.host.StringIds;
import app.res.AccountNavigator;
import app.res.ViewIds;

/**
 * The account pages opened the way AccountNavigator opens them: each sends its request to the
 * account service and goes on with its answer (the stand-in signs in the account made from what
 * was typed).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    @Before
    public void forgetLastTap() {
        // The buttons drop a tap within a second of the last one, and each test's clock starts at
        // the same time.
        ClickThrottle.lastClickTime = 0;
    }

    private static Activity open(String page) {
        Bundle configs = new Bundle();
        configs.putBoolean("qihoo_account_protocol_checkbox_ischecked", true);
        Intent intent = AccountNavigator.createLoginIntent(RuntimeEnvironment.getApplication(), configs, null, page);
        return Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
    }

    /**
     * Job 16: the China Telecom one-tap page shows the masked number of the SIM's pre-login. (Its
     * login button needs the carrier channels that app.login2.LoginManager.init registers at start.)
     */
    @Test
    public void telecomOneTapShowsTheNumber() {
        Bundle configs = new Bundle();
        configs.putBoolean("qihoo_account_protocol_checkbox_ischecked", true);
        Intent intent = AccountNavigator.createLoginIntent(RuntimeEnvironment.getApplication(), configs, null,
                "qihoo_account_umc_ct_login_view");
        intent.putExtra("qihoo_account_umc_login_phone_number", "189****0001");
        Activity activity = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
        assertEquals("189****0001", ((TextView) activity.findViewById(ViewIds.phoneNumberId)).getText().toString());
    }

    /** The account a page finished with, handed back to the screen that opened it. */
    private static QihooAccount finishedWith(Activity activity) {
        ShadowActivity page = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, page.getResultCode());
        return page.getResultIntent().getParcelableExtra("data");
    }

    /** Job 18: the SMS login page asks the service for a code for the number and opens the code page. */
    @Test
    public void smsLoginSendsACodeAndOpensTheCodePage() {
        Activity activity = open("qihoo_account_sms_phone_login_view");
        ((EditText) activity.findViewById(ViewIds.phoneInputId)).setText("13800000000");
        activity.findViewById(ViewIds.send_sms_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(StringIds.sms_code_sent), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.findViewById(ViewIds.editableInputId));
    }

    /**
     * Job 18: the code page logs in by itself once six digits are typed and, opened without a
     * listener, hands the account (masked number, qid and cookie) back to the screen that opened it.
     */
    @Test
    public void smsCodePageLogsInAtSixDigits() {
        Bundle configs = new Bundle();
        configs.putAll(SmsVerifyPresenter.createLoginArgs(CaptchaScene.LOGIN, null, "13800000000", null));
        Intent intent = AccountNavigator.createLoginIntent(RuntimeEnvironment.getApplication(), configs, null,
                "qihoo_account_sms_verify_view");
        Activity activity = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(ViewIds.loginButtonId).getVisibility());
        ((EditText) activity.findViewById(ViewIds.editableInputId)).setText("123456");
        ShadowLooper.idleMainLooper();
        QihooAccount account = finishedWith(activity);
        assertEquals("+86138*****000", account.a);
        assertEquals("q" + account.b, account.c);
        assertEquals("t" + account.b, account.d);
    }

    /** Job 19: the phone + password page logs in with the number; the account is made from it. */
    @Test
    public void phonePasswordLoginSignsInTheNumber() {
        Activity activity = open("qihoo_account_phone_pwd_login_view");
        ((EditText) activity.findViewById(ViewIds.phoneInputId)).setText("13800000000");
        ((EditText) activity.findViewById(ViewIds.passwordInputId)).setText("secret123");
        activity.findViewById(ViewIds.submitButton).performClick();
        ShadowLooper.idleMainLooper();
        QihooAccount account = finishedWith(activity);
        assertTrue(account.b, account.b.matches("[0-9]+"));
    }

    /** Job 19: the 360-account page logs in with the account, which names the user. */
    @Test
    public void accountLoginSignsInTheAccount() {
        Activity activity = open("qihoo_account_login_view");
        ((EditText) activity.findViewById(ViewIds.iconInputId)).setText("player@example.com");
        ((EditText) activity.findViewById(ViewIds.passwordInputId)).setText("secret123");
        activity.findViewById(ViewIds.login_btn).performClick();
        ShadowLooper.idleMainLooper();
        QihooAccount account = finishedWith(activity);
        assertEquals("player@example.com", account.getDisplayName());
    }

    /** Types the code and a new password on the page the sent code opened and taps its button. */
    private static void finishWithCodeAndPassword(Activity activity, int button) {
        ClickThrottle.lastClickTime = 0;
        ((EditText) activity.findViewById(ViewIds.editableInputId)).setText("123456");
        ((EditText) activity.findViewById(ViewIds.passwordInputId)).setText("secret123");
        activity.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Job 21: registering by phone asks for a registration code, then signs in the new account. */
    @Test
    public void phoneRegisterSignsInTheNumber() {
        Activity activity = open("qihoo_account_mobile_register_input");
        ((EditText) activity.findViewById(ViewIds.phoneInputId)).setText("13800000000");
        // The user accepts the agreement first.
        ((CheckBox) activity.findViewById(ViewIds.agreementCheckBoxId)).setChecked(true);
        activity.findViewById(ViewIds.register_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(StringIds.sms_code_sent), ShadowToast.getTextOfLatestToast());
        finishWithCodeAndPassword(activity, ViewIds.register_btn);
        QihooAccount account = finishedWith(activity);
        assertEquals("q" + account.b, account.c);
    }

    /**
     * Job 22: finding a forgotten password by phone asks the service about the number, sends a
     * code, and the new password signs the account in.
     */
    @Test
    public void findPasswordByPhoneSignsInWithTheNewPassword() {
        Activity activity = open("qihoo_account_find_pwd_input");
        ((EditText) activity.findViewById(ViewIds.phoneInputId)).setText("13800000000");
        activity.findViewById(ViewIds.reset_pwd_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(StringIds.SMS_CODE_SENT), ShadowToast.getTextOfLatestToast());
        finishWithCodeAndPassword(activity, ViewIds.reset_pwd_btn);
        QihooAccount account = finishedWith(activity);
        assertEquals("t" + account.b, account.d);
    }
}
