// Stand-in for the closed 360 wallet pay SDK (com.qihoo360pp.wallet), which no registry serves.
// Billing can't be had here: the stand-in never pays. walletThirdPay opens the stand-in pay page,
// which answers "not paid" (pay_state 200) to the caller's onActivityResult.
package com.qihoo360pp.wallet;

import android.app.Activity;
import android.content.Intent;

import com.qihoo360pp.wallet.thirdpay.model.MobilePayModel;
import com.qihoo360pp.wallet.webview.WebPayActivity;

import org.json.JSONObject;

public final class QPWalletPlugin {

    private QPWalletPlugin() {
    }

    /** No order is ever signed and paid by the stand-in. */
    public static boolean isSignedAndPaySuccess(JSONObject orderData) {
        return false;
    }

    public static void walletThirdPay(Activity activity, MobilePayModel model, String payType, int requestCode) {
        Intent intent = new Intent(activity, WebPayActivity.class);
        intent.putExtra("pay_type", payType);
        intent.putExtra("pay_data", model != null ? model.data : null);
        activity.startActivityForResult(intent, requestCode);
    }
}
