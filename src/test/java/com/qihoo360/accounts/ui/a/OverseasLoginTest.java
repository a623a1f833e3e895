package com.qihoo360.accounts.ui.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;

import com.qihoo360.accounts.ui.base.model.Country;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import account.ui.ClickThrottle;
import app.res.ViewIds;

/**
 * Job 24: the overseas entry's buttons open the login pages in the full-screen account host, where
 * the country-code picker sets the code the number is sent with.
 */
@RunWith(RobolectricTestRunner.class)
public class OverseasLoginTest {

    @Before
    public void forgetLastTap() {
        ClickThrottle.lastClickTime = 0;
    }

    /** Taps the entry's only login button and follows the intents to the page it opens. */
    private static Activity openFromEntry(String button) {
        Intent entryIntent = new Intent(RuntimeEnvironment.getApplication(), OverseasLoginActivity.class);
        entryIntent.putExtra("qihoo_account_overseas_login", new String[]{button});
        OverseasLoginActivity entry = Robolectric.buildActivity(OverseasLoginActivity.class, entryIntent).setup().get();
        ((ViewGroup) entry.findViewById(ViewIds.loginButtonContainer)).getChildAt(0).performClick();
        Intent sso = shadowOf(entry).getNextStartedActivity();
        Activity ssoHost = Robolectric.buildActivity(com.qihoo360.accounts.sso.FullScreenSsoAddAccountActivity.class, sso).setup().get();
        Intent page = shadowOf(ssoHost).getNextStartedActivity();
        assertEquals(FullScreenAddAccountActivity.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(FullScreenAddAccountActivity.class, page).setup().get();
    }

    @Test
    public void smsLoginSendsTheNumberWithThePickedCountryCode() {
        Activity activity = openFromEntry("smslogin");
        assertEquals("qihoo_account_overseas_sms_phone_login_view",
                activity.getIntent().getStringExtra("qihoo_account_first_page"));

        activity.findViewById(ViewIds.countryPickerId).performClick();
        ShadowLooper.idleMainLooper();
        ListView countries = activity.findViewById(ViewIds.COUNTRY_LIST);
        int hongKong = -1;
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            Country c = (Country) countries.getAdapter().getItem(i);
            if (!c.isSectionHeader() && "+852".equals(c.getCountryCode())) {
                hongKong = i;
                break;
            }
        }
        countries.performItemClick(null, hongKong, hongKong);
        ShadowLooper.idleMainLooper();
        assertEquals("+852", ((TextView) activity.findViewById(ViewIds.codeId)).getText().toString().trim());

        ((EditText) activity.findViewById(ViewIds.phoneInputId)).setText("51234567");
        activity.findViewById(ViewIds.SEND_SMS_BUTTON).performClick();
        ShadowLooper.idleMainLooper();
        // The sign-in stand-in refuses; a number the Hong Kong pattern rejected would have been
        // answered with the invalid-number message instead.
        assertEquals("The account service is not available", ShadowToast.getTextOfLatestToast());
    }
}
