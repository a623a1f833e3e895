// Stand-in for the closed 360 wallet pay SDK's WeChat H5 pay page. Billing can't be had here: it
// opens the stand-in web pay page, which answers "not paid".
package com.qihoo360pp.wallet.webview;

import android.app.Activity;

public class WXH5PayWebActivity {

    public static void launch(Activity activity, String payUrl, String redirectUrl, int requestCode) {
        WebPayActivity.start(activity, null, payUrl, requestCode);
    }
}
