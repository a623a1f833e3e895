package com.qihoo360.accounts.ui.a;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import com.qihoo360.accounts.ui.base.p.SmsVerifyPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import account.ui.CaptchaScene;
import account.ui.ClickThrottle;
import app.res.AccountNavigator;
import app.res.ViewIds;

/**
 * The account pages opened the way AccountNavigator opens them: each sends its request to the
 * account service and shows the service's answer (the stand-in service holds no account).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    private static final String REFUSAL = "The account service is not available";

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

    /** Job 18: the SMS login page asks the service for a code for the number. */
    @Test
    public void smsLoginAsksForACode() {
        Activity activity = open("qihoo_account_sms_phone_login_view");
        ((EditText) activity.findViewById(ViewIds.phoneInputId)).setText("13800000000");
        activity.findViewById(ViewIds.send_sms_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Job 18: with the agreement unticked, the send button raises the licence prompt; only its
     * button worded as agreeing ticks the agreement and sends the code.
     */
    @Test
    public void licencePromptSendsOnlyOnAgree() {
        Intent intent = AccountNavigator.createLoginIntent(RuntimeEnvironment.getApplication(), new Bundle(), null,
                "qihoo_account_sms_phone_login_view");
        Activity activity = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(ViewIds.phoneInputId)).setText("13800000000");
        CheckBox agreement = activity.findViewById(ViewIds.agreementCheckBoxId);

        activity.findViewById(ViewIds.send_sms_btn).performClick();
        tapWord("不同意");
        assertEquals(false, agreement.isChecked());
        assertEquals(0, ShadowToast.shownToastCount());

        ClickThrottle.lastClickTime = 0;
        activity.findViewById(ViewIds.send_sms_btn).performClick();
        tapWord("同意并继续");
        assertEquals(true, agreement.isChecked());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** Taps the button of the prompt over the page that shows the word. */
    private static void tapWord(String word) {
        ShadowLooper.idleMainLooper();
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (word.equals(((TextView) v).getText().toString()) && v.isShown()) {
                v.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no button shows " + word);
    }

    /**
     * Job 18: the code page logs in by itself once six digits are typed; after a refused code the
     * login button is shown, so the next code is sent by a tap.
     */
    @Test
    public void smsCodePageLogsInAtSixDigitsAndShowsTheButtonWhenRefused() {
        Bundle configs = new Bundle();
        configs.putAll(SmsVerifyPresenter.createLoginArgs(CaptchaScene.LOGIN, null, "13800000000", null));
        Intent intent = AccountNavigator.createLoginIntent(RuntimeEnvironment.getApplication(), configs, null,
                "qihoo_account_sms_verify_view");
        Activity activity = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
        View login = activity.findViewById(ViewIds.loginButtonId);
        assertEquals(View.GONE, login.getVisibility());
        EditText code = activity.findViewById(ViewIds.editableInputId);
        code.setText("123456");
        ShadowLooper.idleMainLooper();
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.getVisibility());
    }

    /** Job 19: the phone + password page logs in with the number and password. */
    @Test
    public void phonePasswordLoginSendsTheNumberAndPassword() {
        Activity activity = open("qihoo_account_phone_pwd_login_view");
        ((EditText) activity.findViewById(ViewIds.phoneInputId)).setText("13800000000");
        ((EditText) activity.findViewById(ViewIds.passwordInputId)).setText("secret123");
        activity.findViewById(ViewIds.submitButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
    }

    /** Job 19: the 360-account page logs in with the account and password. */
    @Test
    public void accountLoginSendsTheAccountAndPassword() {
        Activity activity = open("qihoo_account_login_view");
        ((EditText) activity.findViewById(ViewIds.iconInputId)).setText("player@example.com");
        ((EditText) activity.findViewById(ViewIds.passwordInputId)).setText("secret123");
        activity.findViewById(ViewIds.login_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
    }

    /** Job 21: registering by phone first asks for a registration code. */
    @Test
    public void phoneRegisterAsksForACode() {
        Activity activity = open("qihoo_account_mobile_register_input");
        ((EditText) activity.findViewById(ViewIds.phoneInputId)).setText("13800000000");
        // The user accepts the agreement first.
        ((CheckBox) activity.findViewById(ViewIds.agreementCheckBoxId)).setChecked(true);
        activity.findViewById(ViewIds.register_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
    }

    /** Job 22: finding a forgotten password by phone first asks the service about the number. */
    @Test
    public void findPasswordByPhoneAsksTheService() {
        Activity activity = open("qihoo_account_find_pwd_input");
        ((EditText) activity.findViewById(ViewIds.phoneInputId)).setText("13800000000");
        activity.findViewById(ViewIds.reset_pwd_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
    }
}
