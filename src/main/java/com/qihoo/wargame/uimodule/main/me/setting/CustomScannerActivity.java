/*
 * Runs a full-screen camera scanner that decodes QR and Code 39 codes continuously. Each non-empty
 * result pauses the camera and beeps. Text that UrlUtils.isQucLink rejects resumes scanning, while
 * accepted text opens a confirmation page through AccountNavigator, with account data taken either
 * from the JSON stored under user_center_data or from the tokens held by LoginManager. That page
 * is started with request code 11; when it returns RESULT_OK, this screen passes RESULT_OK on to
 * its caller and finishes. onPause and onResume stop and restart the camera along with the
 * activity.
 */
package com.qihoo.wargame.uimodule.main.me.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.qihoo.wg.wows.R;
import com.qihoo360.accounts.QihooAccount;

import java.util.Arrays;
import java.util.List;

import account.ui.UrlUtils;

import login.callback.MobileToastCallback;
import app.share.ActivityUtils;
import app.login2.AuthUiConfigFactory;
import app.res.AccountNavigator;
import app.prefs.KvStore;
import app.session.LoginCallbackAdapter;
import app.session.LoginManager;
import app.ui.BaseActivity;
import app.route.AppUtils;
import app.route.Logger;
import app.route.StatusBarUtils;

import com.google.zxing.client.android.BeepManager;

public class CustomScannerActivity extends BaseActivity {
    /**
     * Request code for the confirmation page; onActivityResult reads it as this.requestCode
     * because its parameter has the same name.
     */
    public final int requestCode = 11;

    /**
     * Only plays the beep and vibration after an accepted decode; it plays no part in controlling
     * the camera.
     */
    public BeepManager captureManager;
    public DecoratedBarcodeView barcodeView;


    public BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {

            // Empty decodes are ignored without pausing, so the camera keeps scanning.
            if (result == null || TextUtils.isEmpty(result.getText())) {
                return;
            }
            // This runs before the link check, so a code that is not a login link also leads to
            // pauseBarcodeScan. Such a code calls resumeBarcodeScan right after the check.
            pauseBarcodeScan("", true);
            captureManager.playBeepSoundAndVibrate();

            String resultStr = result.getText();
            Logger.logDebug("scan", "barcodeResult: 扫描的结果是：" + resultStr);

            if (!UrlUtils.isQucLink(resultStr)) {
                resumeBarcodeScan();
                return;
            }

            // The bundle carries the default auth UI config plus two callback objects stored as
            // Serializable extras, so both callback types must stay Serializable.
            Bundle bundle = AuthUiConfigFactory.buildDefaultConfig().build();
            bundle.putSerializable("qihoo_account_callback_listener", new LoginCallbackAdapter());
            bundle.putSerializable("qihoo_account_bind_mobile_callback", new MobileToastCallback());

            // Saved user-center JSON takes precedence; an empty or missing value falls back to
            // building the account from the current tokens in LoginManager.
            String userCenterData = KvStore.ConfigStore.getString("user_center_data", "");
            if (!TextUtils.isEmpty(userCenterData)) {
                QihooAccount userAccountInfo = new Gson().fromJson(userCenterData, QihooAccount.class);
                AccountNavigator.startQrcodeOkPage(CustomScannerActivity.this, bundle, resultStr, userAccountInfo, requestCode);
            } else {
                QihooAccount mAccInfo = new QihooAccount(LoginManager.getInstance().getAccessToken(), LoginManager.getInstance().getAccountId(),
                        LoginManager.getInstance().getQToken(), LoginManager.getInstance().getTToken(), true, null);
                AccountNavigator.startQrcodeOkPage(CustomScannerActivity.this, bundle, resultStr, mAccInfo, requestCode);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };


    public final void pauseBarcodeScan(String type, boolean isCamera) {
        if (barcodeView != null) {
            barcodeView.pause();
        }
    }

    public final void resumeBarcodeScan() {
        if (barcodeView != null) {
            barcodeView.resume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled confirmation, leaves this screen open, and
        // onResume restarts the camera when the screen returns to the front.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_custom_scanner);
        ActivityUtils.setStatusBarMode(this, 0);
        StatusBarUtils.setStatusBarDark(getWindow(), false);
        getTitleHelper().hideTitleBar();

        final ImageView backButton = (ImageView) findViewById(R.id.scan_back_btn);
        // Posted so it runs once the button is attached and its layout params exist. Example: a 72
        // px status bar plus 10 dp at 3x density (30 px) gives a 102 px top margin.
        backButton.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                params.topMargin = AppUtils.getStatusBarHeight(getContext()) + AppUtils.dpToPx(10.0F);
                backButton.setLayoutParams(params);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // Only these two formats are decoded, so other symbologies never reach barcodeCallback.
        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));

        barcodeView.initializeFromIntent(getIntent());
        // Continuous decoding keeps calling barcodeCallback for each decode until the view is
        // paused, which is why the callback pauses before it handles a result.
        barcodeView.decodeContinuous(barcodeCallback);

        captureManager = new BeepManager(this);
        // Vibration is turned on to go with the beep played in barcodeCallback.
        captureManager.setVibrateEnabled(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        pauseBarcodeScan("", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeBarcodeScan();
    }
}
