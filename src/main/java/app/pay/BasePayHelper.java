/*
 * Routes a WeChat payment order to one of three paths: a WAP order handed to AlipayH5PayHelper,
 * another URL order opened in WebPayActivity, or an SDK order sent through the shared WxPayHelper
 * singleton. doPay checks its inputs and that WeChat is installed, parses MobilePayModel.data as
 * JSON and picks the path from "url", "channel_type" and "angent_id". Early failures go to the
 * handler as what = 200 messages, while bad parameters on the SDK branch show a toast and finish
 * the activity. The SDK result later reaches the same handler through WxPayEventHandler.
 */
package app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo360pp.wallet.thirdpay.model.MobilePayModel;
import com.qihoo360pp.wallet.thirdpay.model.WXPayReqModel;
import com.qihoo360pp.wallet.webview.WebPayActivity;

import org.json.JSONObject;

import util.LogUtil;
import util.LogUtils2;

public class BasePayHelper {
	public final static String TAG = "e";

	public static void sendResult(int what, Object obj, Handler handler) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        if (handler != null) {
            handler.sendMessage(msg);
        }
	}

    /**
	 * 调用支付流程：<br>
	 * 1、判断是否安装了微信<br>
	 * 2、订单包含URL：如果channel_type是FAC_WEIXIN_WAP, 则通过AlipayH5PayHelper调起WXH5PayWebActivity，否则调起WebPayActivity<br>
	 * 3、其他情况，如果angent_id非空且channel_type是WEIXIN_SDK, 初始化WxPayHelper，然后调用其sendPayRequest()方法<br>
	 * 返回支付结果：<br>
	 * WxPayEventHandler的onResp方法获取支付结果后发送到handler中<br>
	 *
	 * @param activity
	 * @param MobilePayModel
	 * @param handler
     */
    public static void doPay(Activity activity, MobilePayModel MobilePayModel, Handler handler) {
		// With a null handler, sendError drops its message, so this log line is the only trace.
		if (activity == null || MobilePayModel == null || handler == null) {
            LogUtil.error(TAG, "===== doPay activity is null -> " + (activity == null) + " mobilePayModel is null -> " +
                    (MobilePayModel == null) + " handler is null -> " + (handler == null));
			sendError("交易出错", handler);
			return;
		}

        if (!LogUtil.isWeixinInstalled(activity)) {
            LogUtil.error(TAG, "===== weixin is not installed =====");
			sendError("您未安装微信，请使用其他方式支付", handler);
            return;
        }

        try {
            String orderData = MobilePayModel.data;
            if (TextUtils.isEmpty(orderData)) {
                LogUtil.error(TAG, "===== doPay orderData is empty =====");
                sendError("订单异常", handler);
                return;
            }
            LogUtil.info(TAG, "===== doPay orderData -> " + orderData);
            JSONObject orderObj = new JSONObject(orderData);
            // optString returns an empty string for absent keys, so a missing field matches no
            // channel name instead of throwing.
            String channelType = orderObj.optString("channel_type");
            String bankTradeCode = orderObj.optString("bank_trade_code");
            String innerTradeCode = orderObj.optString("inner_trade_code");
            String angentId = orderObj.optString("angent_id");
            String wxPayParams = orderObj.optString("now_params");
            // 根据是否包含url及channel_type不同走不同流程
            if (orderObj.has("url")) {
                if ("FAC_WEIXIN_WAP".equals(channelType)) {
                    LogUtil.info(TAG, "===== callOriginalH5Pay =====");
                    AlipayH5PayHelper alipayWapPayHelper = new AlipayH5PayHelper(activity, MobilePayModel, handler);
                    alipayWapPayHelper.parseUrl();
                    // launchWebPay does nothing when parseUrl failed, because the payment address
                    // stays empty after parseUrl sends its own error.
                    alipayWapPayHelper.launchWebPay();
                } else {
                    String payUrl = orderObj.optString("url");
                    if (TextUtils.isEmpty(payUrl)) {
                        LogUtil.error(TAG, "===== doPay payUrl is empty =====");
                        sendError("订单异常", handler);
                        return;
                    }
                    LogUtil.info(TAG, "===== WXPayByWXWap =====");
                    WebPayActivity.start(activity, "微信支付", payUrl, 20);
                }
                // Ends here so a URL order never falls through to the SDK branch.
                return;
            }

            // Without an agent id the activity is closed after a toast; no handler message is sent
            // on this path.
            if (TextUtils.isEmpty(angentId)) {
                Toast.makeText(activity, "交易参数错误", Toast.LENGTH_SHORT).show();
                activity.finish();
            } else {
                if ("WEIXIN_SDK".equals(channelType)) {
                    // now_params is itself a JSON string; an empty or malformed value throws and
                    // the catch finishes the activity.
                    JSONObject wxMobilePayParam = new JSONObject(wxPayParams);
                    final WXPayReqModel payReqModel = new WXPayReqModel(wxMobilePayParam);
                    LogUtil.info(TAG, "===== callOriginalPay =====");
                    // The singleton is re-initialised on each call, replacing any earlier handler
                    // and request model, so only the latest order's handler receives the result.
                    WxPayHelper payHelper = WxPayHelper.getInstance();
                    Context appContext = activity.getApplicationContext();
                    payHelper.init(appContext, payReqModel, handler);
                    payHelper.sendPayRequest();
                } else {
                    Toast.makeText(activity, "交易参数错误" + "[" + channelType + "]", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "===== doPay Exception -> " + LogUtils2.formatException(e));
            // Any exception, including JSON parse errors, closes the activity without a handler
            // message.
            activity.finish();
        }
	}

	/**
	 * Same as sendResult with what fixed at 200.
	 */
	public static void sendError(String error, Handler handler) {
        Message msg = Message.obtain();
        msg.what = 200;
        msg.obj = error;
        if (handler != null) {
            handler.sendMessage(msg);
        }
	}
}
