// Stand-in for the closed 360 wallet pay SDK: reads the status out of an Alipay result map.
package com.qihoo360pp.wallet.thirdpay.model;

import java.util.Map;

public class AliPayResult {

    private final String resultStatus;

    public AliPayResult(Map<String, String> result) {
        resultStatus = result != null ? result.get("resultStatus") : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
