// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served by any registry). Payment
// can't be had here: every payment answers "not paid" (resultStatus 4000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "not paid");
        return result;
    }

    /**
     * The SDK takes over the web page's Alipay H5 payment links; this stand-in recognises none, so
     * the web view loads every link itself.
     */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        return null;
    }

    /** An H5 payment never completes here: no return page, result code 4000 (not paid). */
    public com.alipay.sdk.util.H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        return new com.alipay.sdk.util.H5PayResultModel("4000", "");
    }
}
