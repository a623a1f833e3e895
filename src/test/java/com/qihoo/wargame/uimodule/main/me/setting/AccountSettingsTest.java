/*
 * Signs a user in through LoginManager before each test, then drives the account pages. The scan
 * helper builds CustomScannerActivity and hands its barcode callback a QR result directly, without
 * a camera. A login-QR link must start QrcodeOkActivity for a result, while any other link starts
 * nothing. Confirming on that page finishes it with RESULT_OK, and passing the result back must
 * finish the scanner. The cancel test goes from the About page's unregister entry through a
 * CommonAlertDialog to AddAccountActivity, whose web view must load the account-cancel page.
 */
package com.qihoo.wargame.uimodule.main.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.qihoo.wg.wows.R;
import com.qihoo.wg.wows.stub.StubServer;
import com.qihoo360.accounts.ui.a.AddAccountActivity;
import com.qihoo360.accounts.ui.a.QrcodeOkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.res.ViewIds;
import app.router.AppRouter;
import app.session.LoginData;
import app.session.LoginManager;
import app.widget.CommonAlertDialog;

/**
 * The signed-in user's account pages under the settings: confirming a QR-code login for another
 * device (job 26) and cancelling the account (job 30). The account service they talk to is the
 * accounts stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    @Before
    public void signIn() {
        StubServer.start(); // the sign-in fetches the account's info from the app's server: the stand-in
        LoginData data = new LoginData();
        data.accountId = "30003";
        data.accountName = "scanner";
        data.accessToken = "scanner";
        data.qToken = "q-scanner";
        data.tToken = "t-scanner";
        // The cookie is built from the same q and t tokens set above.
        data.cookie = "Q=q-scanner;T=t-scanner;";
        LoginManager.getInstance().setSdkLoginData(null, data, true);
        // Idling lets the sign-in's posted work complete before each test starts.
        ShadowLooper.idleMainLooper();
    }

    private static CustomScannerActivity scan(String code) {
        // The scanner is set up but not made visible; only its callback and capture manager are
        // used.
        CustomScannerActivity scanner = Robolectric.buildActivity(CustomScannerActivity.class).setup().get();
        // The beep plays through the device's media player, which the desktop JVM cannot open.
        scanner.captureManager.setBeepEnabled(false);
        // Calling the callback directly feeds the decoded text as if the camera had read it; the
        // BarcodeResult carries no source image.
        scanner.barcodeCallback.barcodeResult(
                new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        return scanner;
    }

    @Test
    public void aScannedLoginCodeIsConfirmedForTheSignedInAccount() {
        // This link's query carries target and data parameters; the link in the other test has
        // neither and starts nothing.
        CustomScannerActivity scanner = scan("https://login.example/qr?target=qucmsec&data=abc123");
        ShadowActivity.IntentForResult started = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(QrcodeOkActivity.class.getName(), started.intent.getComponent().getClassName());
        // Resolving the intent checks that the confirm page is declared in the manifest, so the
        // system could start it.
        assertNotNull("the confirm page is registered", scanner.getPackageManager().resolveActivity(started.intent, 0));

        QrcodeOkActivity confirm = Robolectric.buildActivity(QrcodeOkActivity.class, started.intent).setup().get();
        // Idling first lets the page's setup post its work and set the button's label.
        ShadowLooper.idleMainLooper();
        assertEquals("确认登录", confirm.actionButton.getText().toString());

        // 确认登录 confirms the login of the other device, and the scanner closes with it.
        confirm.actionButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // Robolectric does not hand the result back by itself, so the test calls onActivityResult
        // with the request code that was started.
        scanner.onActivityResult(started.requestCode, Activity.RESULT_OK, null);
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aCodeThatIsNoLoginLinkOpensNothing() {
        CustomScannerActivity scanner = scan("https://news.example/article/1");
        // getNextStartedActivityForResult returns null when no activity was started for a result.
        assertNull(shadowOf(scanner).getNextStartedActivityForResult());
    }

    @Test
    public void cancellingTheAccountOpensTheAccountCancelPage() {
        // Any activity can start the About page, so a bare Activity serves as the caller.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openAboutPage(settings);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        AboutWotBoxActivity about = Robolectric.buildActivity(AboutWotBoxActivity.class, intent).setup().get();

        about.findViewById(R.id.tv_unregister_account).performClick();
        // The unregister tap shows a confirmation dialog, and the continue action sits on its
        // negative button.
        CommonAlertDialog dialog = (CommonAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("继续注销", dialog.negativeButton.getText().toString());
        dialog.negativeButton.performClick();

        ShadowActivity.IntentForResult started = shadowOf(about).getNextStartedActivityForResult();
        // The About page must start the account page with request code 161.
        assertEquals(161, started.requestCode);
        Activity page = Robolectric.buildActivity(AddAccountActivity.class, started.intent).setup().get();
        WebView web = page.findViewById(ViewIds.webViewId);
        // Only the URL's prefix is checked, so parameters the page appends after it are free to
        // vary.
        assertTrue(shadowOf(web).getLastLoadedUrl(),
                shadowOf(web).getLastLoadedUrl().startsWith("https://account.example/cancel/wap?client=app&appJumpNotify=1"));
    }
}
