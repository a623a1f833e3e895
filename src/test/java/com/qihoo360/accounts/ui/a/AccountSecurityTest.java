package com.qihoo360.accounts.ui.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;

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
import app.res.AccountNavigator;
import app.res.ViewIds;

/**
 * Job 27: the account-security pages — binding a phone or an email asks the account service for a
 * code (the stand-in refuses), and the account web page loads its link and hands its qucsdk://
 * callback back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {
    private static final String REFUSAL = "The account service is not available";

    @Before
    public void forgetLastTap() {
        ClickThrottle.lastClickTime = 0;
    }

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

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
        activity.findViewById(ViewIds.actionTextId).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindEmailAsksForACode() {
        Intent intent = AccountNavigator.createLoginIntent(RuntimeEnvironment.getApplication(), new Bundle(), null,
                "qihoo_account_bind_email_view");
        Activity activity = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(ViewIds.iconInputId)).setText("player@example.com");
        activity.findViewById(ViewIds.actionTextId).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageLoadsTheLinkAndReturnsItsCallback() {
        Activity from = caller();
        AccountNavigator.startWebViewPage(from, WebUtil.buildWebBundle("Security", "http://127.0.0.1/sec/accountguard"), 10);
        Activity activity = follow(from, FullScreenAddAccountActivity.class);
        WebView web = activity.findViewById(ViewIds.webViewId);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1/sec/accountguard?") && loaded.contains("client=app"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "qucsdk://Client/accountCloseSuccess?qid=42");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("qucsdk://Client/accountCloseSuccess?qid=42",
                shadowOf(activity).getResultIntent().getStringExtra("callbackurl"));
    }
}
