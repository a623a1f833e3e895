/*
 * Drives the overseas login entry under Robolectric, one page at a time. Each test starts the
 * entry activity with a one-button list in its intent and taps that button. It then follows the
 * started intents by hand through the SSO full-screen activity into FullScreenAddAccountActivity,
 * and works the page that shows. openFromEntry builds the page, pickCountry sets a country code
 * through the picker list, and finishedWith reads the account a login page returned. Outcomes are
 * read from the latest toast or the finished activity's result, after idling the main looper so
 * posted work has run.
 */
package com.qihoo360.accounts.ui.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.p.SmsVerifyPresenter;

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
import app.res.ViewIds;

/**
 * Job 24: the overseas entry's buttons open the login pages in the full-screen account host, where
 * the country-code picker sets the code the number is sent with.
 */
@RunWith(RobolectricTestRunner.class)
public class OverseasLoginTest {

    @Before
    public void forgetLastTap() {
        // The last-click time is a static field, so it keeps its value across tests in the same
        // JVM; zeroing it before each test means no tap from an earlier test is on record.
        ClickThrottle.lastClickTime = 0;
    }

    /** Taps the entry's only login button and follows the intents to the page it opens. */
    private static Activity openFromEntry(String button) {
        // Uses the login list extra and the login button container; the register tests call the
        // three-argument form with the register list and container instead.
        return openFromEntry("qihoo_account_overseas_login", ViewIds.loginButtonContainer, button);
    }

    /**
     * The list extra gets a one-element array, so the tapped button is the container's child 0.
     */
    private static Activity openFromEntry(String list, int container, String button) {
        Intent entryIntent = new Intent(RuntimeEnvironment.getApplication(), OverseasLoginActivity.class);
        entryIntent.putExtra(list, new String[]{button});
        OverseasLoginActivity entry = Robolectric.buildActivity(OverseasLoginActivity.class, entryIntent).setup().get();
        ((ViewGroup) entry.findViewById(container)).getChildAt(0).performClick();
        // The tap only records a started intent, so each hop is built by hand: the entry's intent
        // becomes the SSO host, and the host's next started intent becomes the page.
        Intent sso = shadowOf(entry).getNextStartedActivity();
        Activity ssoHost = Robolectric.buildActivity(com.qihoo360.accounts.sso.FullScreenSsoAddAccountActivity.class, sso).setup().get();
        Intent page = shadowOf(ssoHost).getNextStartedActivity();
        // Checks the target before building it, so a wrong hand-on fails here rather than on a
        // missing view later.
        assertEquals(FullScreenAddAccountActivity.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(FullScreenAddAccountActivity.class, page).setup().get();
    }

    /** The account the page finished with, handed back to the screen that opened it. */
    private static QihooAccount finishedWith(Activity activity) {
        // A page that signed in must be finishing with RESULT_OK, with the account as a Parcelable
        // under "data".
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getParcelableExtra("data");
    }

    /** Opens the country page from the phone field and picks the country with the given code. */
    private static void pickCountry(Activity activity, String code) {
        // Idling after the click lets the country page's posted work run, so the list exists when
        // it is looked up.
        activity.findViewById(ViewIds.countryPickerId).performClick();
        ShadowLooper.idleMainLooper();
        ListView countries = activity.findViewById(ViewIds.COUNTRY_LIST);
        // Takes the first row that is not a section header and carries the given code; headers sit
        // in the same adapter, so they have to be skipped.
        int picked = -1;
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            Country c = (Country) countries.getAdapter().getItem(i);
            if (!c.isSectionHeader() && code.equals(c.getCountryCode())) {
                picked = i;
                break;
            }
        }
        // Passes the found index as both position and row id, with no row view; the idle that
        // follows lets the pick's posted work finish before the caller reads the code field.
        countries.performItemClick(null, picked, picked);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void smsLoginSendsTheNumberWithThePickedCountryCode() {
        // The "smslogin" button decides the host's first page, which is checked through the intent
        // extra the page was opened with.
        Activity activity = openFromEntry("smslogin");
        assertEquals("qihoo_account_overseas_sms_phone_login_view",
                activity.getIntent().getStringExtra("qihoo_account_first_page"));

        pickCountry(activity, "+852");
        assertEquals("+852", ((TextView) activity.findViewById(ViewIds.codeId)).getText().toString().trim());

        ((EditText) activity.findViewById(ViewIds.phoneInputId)).setText("51234567");
        activity.findViewById(ViewIds.SEND_SMS_BUTTON).performClick();
        // The send click's outcome is posted, so the looper is idled before the latest toast is
        // read.
        ShadowLooper.idleMainLooper();
        // A number the Hong Kong pattern rejected would have been answered with the invalid-number
        // message instead.
        assertEquals(activity.getString(StringIds.sms_code_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emailLoginSignsInTheAccount() {
        Activity activity = openFromEntry("emaillogin");
        ((EditText) activity.findViewById(ViewIds.iconInputId)).setText("player@example.com");
        ((EditText) activity.findViewById(ViewIds.passwordInputId)).setText("secret123");
        // The returned account must carry the entered address as its display name.
        activity.findViewById(ViewIds.loginButtonId).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("player@example.com", finishedWith(activity).getDisplayName());
    }

    @Test
    public void mobilePasswordLoginSignsInTheNumber() {
        Activity activity = openFromEntry("mobilelogin");
        ((EditText) activity.findViewById(ViewIds.phoneInputId)).setText("13800000000");
        ((EditText) activity.findViewById(ViewIds.passwordInputId)).setText("secret123");
        activity.findViewById(ViewIds.loginButtonId).performClick();
        ShadowLooper.idleMainLooper();
        QihooAccount account = finishedWith(activity);
        // The account's b field must be all digits; it is also passed as the assert message, so a
        // failure shows the value.
        assertTrue(account.b, account.b.matches("[0-9]+"));
    }

    @Test
    public void mobileRegisterAsksForACode() {
        // Register buttons come from a different list extra and container, so the three-argument
        // helper is used; the agreement box is ticked before the register tap.
        Activity activity = openFromEntry("qihoo_account_overseas_register", ViewIds.registerButtonContainer, "mobileregister");
        ((EditText) activity.findViewById(ViewIds.phoneInputId)).setText("13800000000");
        ((CheckBox) activity.findViewById(ViewIds.agreementCheckBoxId)).setChecked(true);
        activity.findViewById(ViewIds.registerButtonId).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(StringIds.sms_code_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emailRegisterAsksForACode() {
        Activity activity = openFromEntry("qihoo_account_overseas_register", ViewIds.registerButtonContainer, "emailregister");
        ((EditText) activity.findViewById(ViewIds.iconInputId)).setText("player@example.com");
        ((CheckBox) activity.findViewById(ViewIds.agreementCheckBoxId)).setChecked(true);
        // Email registration uses the register_button id and expects the CODE_SENT text rather
        // than sms_code_sent.
        activity.findViewById(ViewIds.register_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(StringIds.CODE_SENT), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedCountryRejectsANumberOfAnotherCountry() {
        Activity activity = openFromEntry("smslogin");
        // Same +852 pick as the SMS test, but with an 11-digit number instead of the 8-digit
        // "51234567" accepted there, so the invalid-number toast is expected.
        pickCountry(activity, "+852");
        ((EditText) activity.findViewById(ViewIds.phoneInputId)).setText("13800000000");
        activity.findViewById(ViewIds.SEND_SMS_BUTTON).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(StringIds.invalidPhoneMsg), ShadowToast.getTextOfLatestToast());
    }

    /** The full-screen code page the overseas SMS page opens once a code is sent to a picked country. */
    @Test
    public void codePageShowsTheMaskedOverseasNumberFullScreen() {
        // Builds the code page's arguments directly, without the send step: a Country with code
        // +852 and the pattern ^[5-9]\d{7}$, and the number 51234567.
        Bundle args = SmsVerifyPresenter.createLoginArgs(CaptchaScene.LOGIN,
                new Country("Hong Kong, China", "+852", "^[5-9]\\d{7}$", "H"), "51234567", null);
        // Set on the arguments so the page is opened in its full-page form.
        args.putBoolean("qihoo_account_is_full_page", true);
        Intent intent = AccountNavigator.createLoginIntent(RuntimeEnvironment.getApplication(), args, null,
                "qihoo_account_sms_verify_view");
        Activity activity = Robolectric.buildActivity(FullScreenAddAccountActivity.class, intent).setup().get();
        String subtitle = ((TextView) activity.findViewById(ViewIds.fullPageSubtitleId)).getText().toString();
        // For "51234567" the expected tail is the code, six asterisks and the last three digits,
        // 567; the subtitle is the assert message, so a failure shows it.
        assertTrue(subtitle, subtitle.endsWith(" +852******567"));
    }
}
