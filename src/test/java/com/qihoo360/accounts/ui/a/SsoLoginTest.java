/*
 * Checks the SSO login path and the account store behind it. The first test starts the SSO
 * add-account activity with passive-login extras, follows its intent into AddAccountActivity, and
 * checks the title, the first way and the other ways shown. Two tests bind the real account
 * service through a Robolectric system property and clear the static SsoAccountManager instance so
 * a fresh one is made. They then wait until an account is attached before acting, and destroy the
 * manager and clear the property in finally. The last test checks that AccountStore loads accounts
 * from a file left under the other suffix.
 */
package com.qihoo360.accounts.ui.a;

import static com.qihoo.wg.wows.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import account.store.AccountStore;
import account.ui.ClickThrottle;
import account.ui3.AddAccountRouter;
import accounts.sso.AccountAuthClient;
import accounts.sso.SsoAccountManager;
import app.res.StringRes;
import app.res.ViewIds;

import org.json.JSONObject;

/**
 * Job 25: the SSO login host (the SSO module's activity, which hands the flow to the app's account
 * host) opens the passive login page with the login ways it is given, and a way opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginTest {

    @Test
    public void passiveLoginPageOffersTheGivenWays() {
        // The same getSsoAddAccountClass(false) call is used for the intent and for building the
        // activity, so the two match.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAccountRouter.getSsoAddAccountClass(false));
        intent.putExtra("qihoo_account_first_page", "qihoo_account_passive_login_view");
        intent.putExtra("qihoo_accounts_passive_login_title", "登录战舰世界社区");
        // The ways arrive as one '|'-separated string. The first, SMS, is shown as the main way
        // and the other two go into the tag container, so the container has 2 children and child 0
        // is the weixin label.
        intent.putExtra("qihoo_accounts_passive_login_items", "SMS|weixin|qq");
        Activity sso = Robolectric.buildActivity(AddAccountRouter.getSsoAddAccountClass(false), intent).setup().get();
        Intent handedOn = shadowOf(sso).getNextStartedActivity();
        assertEquals(AddAccountActivity.class.getName(), handedOn.getComponent().getClassName());
        Activity host = Robolectric.buildActivity(AddAccountActivity.class, handedOn).setup().get();

        assertEquals("登录战舰世界社区", ((TextView) host.findViewById(ViewIds.headlineId)).getText().toString());
        assertEquals(host.getString(StringRes.smsTitle), ((TextView) host.findViewById(ViewIds.tagLabelId)).getText().toString());
        ViewGroup more = host.findViewById(ViewIds.tagContainerId);
        assertEquals(2, more.getChildCount());
        assertEquals(host.getString(StringRes.weixinLabel),
                ((TextView) more.getChildAt(0).findViewById(ViewIds.tagItemTitleId)).getText().toString());

        // Cleared right before the tap so a last-click time left by an earlier test has no part in
        // it; after idling, the SMS page is found by its send button.
        ClickThrottle.lastClickTime = 0;
        host.findViewById(ViewIds.firstTagViewId).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(host.findViewById(ViewIds.send_sms_btn));
    }

    @Test
    public void theLoginPageListsTheAccountThatTheAppsAccountServiceHolds() throws Exception {
        // Makes Robolectric bind the real service, so the manager gets a live connection; it is
        // cleared in finally so later tests run without it.
        System.setProperty("robolectric.bindRealServices", "true"); // the account service is bound for real
        // Clearing the static instance makes getInstance build a new manager under the property
        // just set, not reuse one from an earlier test.
        SsoAccountManager.instance = null;
        SsoAccountManager accounts = SsoAccountManager.getInstance(RuntimeEnvironment.getApplication());
        try {
            QihooAccount signedIn = new QihooAccount("13800138000", "1001", "q1", "t1", false,
                    new JSONObject().put("nickname", "舰长甲"));
            // Retries attachAccount until it succeeds, failing with the message if the service
            // never connects.
            waitUntil(() -> accounts.attachAccount(signedIn), "no account service");

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAccountActivity.class);
            intent.putExtra("qihoo_account_first_page", "qihoo_account_sms_phone_login_view");
            Robolectric.buildActivity(AddAccountActivity.class, intent).setup();
            // Opening the SMS page must show an AlertDialog whose list has a row; the first row
            // must be the nickname from the attached account's JSON.
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount() > 0, "no account list");
            assertEquals("舰长甲", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
        } finally {
            accounts.destroy();
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    @Test
    public void aRefreshedTokenKeepsTheAccountWithItsNewCookie() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        SsoAccountManager.instance = null;
        SsoAccountManager accounts = SsoAccountManager.getInstance(RuntimeEnvironment.getApplication());
        try {
            QihooAccount signedIn = new QihooAccount("13800138000", "1001", "q1", "t1", false, new JSONObject());
            waitUntil(() -> accounts.attachAccount(signedIn), "no account service");
            // A refresh result for the same u and qid with new q and t; afterwards the manager
            // must still hold exactly one account, and its c field must be "q2".
            UserTokenInfo refreshed = new UserTokenInfo();
            refreshed.u = "13800138000";
            refreshed.qid = "1001";
            refreshed.q = "q2";
            refreshed.t = "t2";

            // RefreshListener is an inner class, so it is created on the client taken from the
            // live connection.
            AccountAuthClient client = accounts.connection.getClient();
            client.new RefreshListener(signedIn).onRefreshSuccess(refreshed);

            QihooAccount[] held = accounts.getAccounts();
            assertTrue("account lost after the refresh", held != null && held.length == 1);
            assertEquals("q2", held[0].c);
        } finally {
            accounts.destroy();
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    @Test
    public void accountsLeftInTheNewFileByAStopBeforeTheRenameLoadAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Saves one account, then renames the .dat file to the .new name, leaving the files as a
        // stop between writing and renaming would; a fresh AccountStore must still load that one
        // entry.
        new AccountStore(context).addAccount(new QihooAccount("13800138000", "1001", "q1", "t1", false,
                new JSONObject()), context.getPackageName());
        File saved = new File(context.getFilesDir(), "E1B4F6FFDAFAAB413A534D99632C27E4.dat");
        assertTrue(saved.renameTo(new File(context.getFilesDir(), "E1B4F6FFDAFAAB413A534D99632C27E4.new")));

        assertEquals(1, new AccountStore(context).entries.size());
    }
}
