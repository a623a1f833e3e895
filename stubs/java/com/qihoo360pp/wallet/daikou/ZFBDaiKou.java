// Stand-in for the closed 360 wallet pay SDK's Alipay withholding (daikou). Billing can't be had
// here: it opens nothing and pays nothing.
package com.qihoo360pp.wallet.daikou;

import android.app.Activity;

public class ZFBDaiKou {

    public ZFBDaiKou(Activity activity) {
    }

    public void doDaikou(String url) {
    }
}
