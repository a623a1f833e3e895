/*
 * Opens each account-security page in AddAccountActivity or FullScreenAddAccountActivity. A page
 * is opened either straight from an intent that AccountNavigator builds, or by following the
 * intent the navigator starts from a plain caller activity. Each test then types into the page,
 * taps its action and checks the toast, visibility change or result the page produces. The main
 * looper is idled after each tap so that work the tap posted to it runs before the assertion.
 */
package com.qihoo360.accounts.ui.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.SecWaysPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import account.ui.ClickThrottle;
import account.ui.WebUtil;
import app.country.CountryInfo;
import app.host.StringIds;
import app.res.AccountNavigator;
import app.res.ViewIds;

/**
 * Job 27: the account-security pages — binding a phone or an email asks the account service for a
 * code, so do the security ways and re-validation; changing the phone checks the bound phone's code
 * first; and the account web page loads its link and hands its qucsdk:// callback back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {
    /**
     * The last tap time is a static field shared by all tests, so without this reset an earlier
     * test's tap could make this test's first tap be dropped.
     */
    @Before
    public void forgetLastTap() {
        ClickThrottle.lastClickTime = 0;
    }

    /**
     * A plain activity for AccountNavigator to start pages from; its shadow records the intents it
     * starts.
     */
    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Takes the intent the caller last started, checks that it targets the expected host class,
     * and builds that host from the same intent, so the page and its arguments come from navigator
     * code and not from the test; if nothing was started the intent is null and the check throws.
     */
    private static Activity follow(Activity from, Class<? extends Activity> host) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(host.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(host, intent).setup().get();
    }

    @Test
    public void bindPhoneAsksForACode() {
        Activity from = caller();
        AccountNavigator.startBindMobilePage(from, new Bundle(), null, 1, "Q-cookie", "T-cookie");
        Activity activity = follow(from, AddAccountActivity.class);
        ((EditText) activity.findViewById(ViewIds.phoneInputId)).setText("13800000000");
        // On this page actionTextId is the send-code control; the toast read after idling confirms
        // that the answer was handled as a sent code.
        activity.findViewById(ViewIds.actionTextId).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(StringIds.smsCodeSentTip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePhoneAsksForACodeForTheNewNumber() {
        // The new-number page is opened directly, skipping the bound-phone code check that the
        // next test covers.
        Activity activity = openPage("qihoo_account_bind_new_mobile_view", new Bundle());
        ((EditText) activity.findViewById(ViewIds.phoneInputId)).setText("13900000000");
        activity.findViewById(ViewIds.actionTextId).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(StringIds.smsCodeSentTip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePhoneChecksTheBoundPhonesCodeThenAsksForTheNewNumber() {
        Bundle args = new Bundle();
        args.putString("default_phone_number", "138****8000");
        // The bound number is passed already masked, and until its code checks out the phone entry
        // stays hidden.
        Activity activity = openPage("qihoo_account_change_bind_phone_view", args);
        assertEquals(View.GONE, activity.findViewById(ViewIds.phoneTouchId).getVisibility());
        ((EditText) activity.findViewById(ViewIds.editableInputId)).setText("123456");
        activity.findViewById(ViewIds.confirmButton).performClick();
        // The code check is answered on the main looper; only once that answer is handled does the
        // page reveal the phone entry for the new number.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.phoneTouchId).getVisibility());
    }

    @Test
    public void bindEmailAsksForACode() {
        // Opened straight from createLoginIntent with empty configs, not through a start helper.
        Intent intent = AccountNavigator.createLoginIntent(RuntimeEnvironment.getApplication(), new Bundle(), null,
                "qihoo_account_bind_email_view");
        Activity activity = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(ViewIds.iconInputId)).setText("player@example.com");
        activity.findViewById(ViewIds.actionTextId).performClick();
        ShadowLooper.idleMainLooper();
        // The email page confirms with its own sent-code string, not the smsCodeSentTip used by
        // the phone pages.
        assertEquals(activity.getString(StringIds.CODE_SENT_TIP), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageLoadsTheLinkAndReturnsItsCallback() {
        Activity from = caller();
        // buildWebBundle pairs the title with the link; this page starts in the full-screen host,
        // which follow checks.
        AccountNavigator.startWebViewPage(from, WebUtil.buildWebBundle("Security", "http://127.0.0.1/sec/accountguard"), 10);
        Activity activity = follow(from, FullScreenAddAccountActivity.class);
        WebView web = activity.findViewById(ViewIds.webViewId);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The page loads the link with a query appended; the assertion fixes only the prefix up to
        // the question mark and the client=app pair, leaving the rest of the query unchecked.
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1/sec/accountguard?") && loaded.contains("client=app"));

        // Calls the page's WebViewClient directly, as the web view would for a navigation, handing
        // it a qucsdk callback link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "qucsdk://Client/accountCloseSuccess?qid=42");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // The success callback ends with result code 1 and the whole callback link in the
        // callbackurl extra; the cancel callback in the last test yields 3 instead.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("qucsdk://Client/accountCloseSuccess?qid=42",
                shadowOf(activity).getResultIntent().getStringExtra("callbackurl"));
    }

    private static Activity openPage(String page, Bundle args) {
        Intent intent = AccountNavigator.createLoginIntent(RuntimeEnvironment.getApplication(), args, null, page);
        return Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
    }

    @Test
    public void securityWaysOpenTheEmailCheckThatAsksForACode() {
        // CountryInfo carries the two addresses here: label and code each hold one, and createArgs
        // packs them with the token string into page arguments, from which the page builds the two
        // rows counted below.
        CountryInfo ways = new CountryInfo();
        ways.label = "player@example.com";
        ways.code = "backup@example.com";
        Activity activity = openPage("qihoo_account_sec_ways", SecWaysPresenter.createArgs(ways, "vt-1"));
        ViewGroup rows = activity.findViewById(ViewIds.sec_ways_container);
        assertEquals(2, rows.getChildCount());

        // The second row opens the email check for the address held in code.
        rows.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("backup@example.com", ((TextView) activity.findViewById(ViewIds.emailTextId)).getText().toString());
        TextView send = activity.findViewById(ViewIds.actionTextId);
        // The text is captured before sending because the assertion checks only that it changed,
        // not what it became.
        String before = send.getText().toString();
        send.performClick();
        ShadowLooper.idleMainLooper();
        // Sent: the button counts down to the next send.
        assertNotEquals(before, send.getText().toString());
    }

    @Test
    public void revalidationOffersTheMaskedPhoneAndEmail() {
        Bundle args = new Bundle();
        args.putString("qihoo_account_revalidate_phone", "13812345678");
        args.putString("qihoo_account_revalidate_email", "player@example.com");
        Activity activity = openPage("qihoo_account_revalidate_view", args);
        String phone = ((TextView) activity.findViewById(ViewIds.revalidate_phone_text)).getText().toString();
        String email = ((TextView) activity.findViewById(ViewIds.revalidate_email_text)).getText().toString();
        // Each value is shown masked after a leading label and a space: 13812345678 keeps 138 and
        // 678 around five stars, and the email's local part shrinks to its first and last letters
        // around three stars.
        assertTrue(phone, phone.endsWith(" 138*****678"));
        assertTrue(email, email.endsWith(" p***r@example.com"));

        // Tapping the email row sends the re-validation code at once, with no separate send
        // button.
        activity.findViewById(ViewIds.revalidate_email_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(StringIds.EMAIL_SEND_SUCCESS), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageHandsOtherSitesToTheBrowserAndReportsACancel() {
        Activity from = caller();
        AccountNavigator.startWebViewPage(from, WebUtil.buildWebBundle("Security", "http://127.0.0.1/sec/accountguard"), 10);
        Activity activity = follow(from, FullScreenAddAccountActivity.class);
        WebView web = activity.findViewById(ViewIds.webViewId);

        // A link to another address is not loaded in the page; the client returns true and starts
        // a VIEW intent carrying that link instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/elsewhere"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/elsewhere", browser.getDataString());

        // The cancel callback carries no query, yet the page still finishes, this time with result
        // code 3.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "qucsdk://Client/accountCloseCancel");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(3, shadowOf(activity).getResultCode());
    }
}
