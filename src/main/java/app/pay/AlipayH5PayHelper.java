/*
 * Splits the payment URL found in the order's JSON data into a payment page address and an
 * optional redirect address, then opens the H5 pay web activity with both. parseUrl must run
 * before launchWebPay, since launchWebPay reads the two fields parseUrl fills and does nothing
 * while the payment address is still empty. Failures reach the caller only as a message with what
 * = 200 on the supplied handler.
 */
package app.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo360pp.wallet.thirdpay.model.MobilePayModel;
import com.qihoo360pp.wallet.webview.WXH5PayWebActivity;

import java.net.URLDecoder;

import org.json.JSONObject;

import util.LogUtil;
import util.LogUtils2;

public class AlipayH5PayHelper {
	public static final String TAG = "b";
	public Activity activity;
    public MobilePayModel payModel;
	public Handler handler;
    public String originalPayUrl;
    public String redirectUrl;

    public AlipayH5PayHelper(Activity activity, MobilePayModel payModel, Handler handler) {
        this.activity = activity;
        this.payModel = payModel;
        this.handler = handler;
    }

    /**
     * For a url of the form P + "&redirect_url=" + R, the payment address becomes P and the
     * redirect becomes R with its percent-escapes decoded.
     */
    public final void parseUrl() {
        if (payModel == null) {
            sendError("订单异常");
            return;
        }

        String data = payModel.data;
        if (TextUtils.isEmpty(data)) {
            sendError("订单异常");
            return;
        }

        try {
            JSONObject dataJo = new JSONObject(data);
            String url = dataJo.optString("url");
            if (TextUtils.isEmpty(url)) {
                sendError("订单异常");
                return;
            }

            // If the name appears without the exact "&" before it and "=" after it, indexOf gives
            // -1, substring throws, and the catch reports the error.
            if (url.contains("redirect_url")) {
                String urlPrefix = "&redirect_url=";
                int redirectUrlIndex = url.indexOf(urlPrefix);
                originalPayUrl = url.substring(0, redirectUrlIndex);
                redirectUrl = url.substring(redirectUrlIndex + urlPrefix.length());
                redirectUrl = URLDecoder.decode(redirectUrl);

                LogUtil.info(TAG, "===== mOriginalPayUrl -> " + originalPayUrl + " \n ===== mRedirectUrl -> " + redirectUrl);
            } else {
                originalPayUrl = url;
                // Clears a value left by an earlier parse, so a URL without a redirect part
                // launches with null.
                redirectUrl = null;
            }
        } catch (Exception e) {
            sendError("交易出错");
            LogUtil.error(TAG, "===== parse url exception -> " + LogUtils2.formatException(e));
        }
    }

	/**
	 * The error text travels as obj with what = 200; with a null handler the message is dropped.
	 */
	public final void sendError(String error) {
        Message msg = Message.obtain();
		msg.what = 200;
		msg.obj = error;
        if (handler != null) {
			handler.sendMessage(msg);
		}
	}
	
	public final void launchWebPay() {
        // Nothing launches when parsing failed or never ran, so the error message parseUrl sent is
        // the caller's only signal.
        if (!TextUtils.isEmpty(originalPayUrl)) {
            WXH5PayWebActivity.launch(activity, originalPayUrl, redirectUrl, 19);
        }
	}
}
