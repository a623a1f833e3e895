// Stand-in for the closed 360 wallet pay SDK: a WeChat pay request built from the order's
// now_params (fields named as in the WeChat open SDK's PayReq).
package com.qihoo360pp.wallet.thirdpay.model;

import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONObject;

public class WXPayReqModel {

    public String appId;
    public PayReq payReq;

    public WXPayReqModel(JSONObject params) {
        appId = params.optString("appid");
        payReq = new PayReq();
        payReq.appId = appId;
        payReq.partnerId = params.optString("partnerid");
        payReq.prepayId = params.optString("prepayid");
        payReq.packageValue = params.optString("package");
        payReq.nonceStr = params.optString("noncestr");
        payReq.timeStamp = params.optString("timestamp");
        payReq.sign = params.optString("sign");
    }
}
