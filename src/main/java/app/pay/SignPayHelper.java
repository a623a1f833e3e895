/*
 * Handles WeChat sign-and-pay orders: when the order data shows signing and payment already
 * succeeded it reports success and stops. Otherwise it rebuilds the inner "data" object into the
 * JSON shape BasePayHelper.doPay reads and passes the new model on. WEIXIN_DAIKOU_MOBILE becomes a
 * WEIXIN_SDK order with now_params, and WEIXIN_DAIKOU_WAP becomes a FAC_WEIXIN_WAP order with a
 * url.
 */
package app.pay;

import android.app.Activity;
import android.os.Handler;

import com.qihoo360pp.wallet.QPWalletPlugin;
import com.qihoo360pp.wallet.thirdpay.model.MobilePayModel;

import org.json.JSONException;
import org.json.JSONObject;

import util.LogUtil;
import util.LogUtils2;

public class SignPayHelper extends BasePayHelper {
	public final static String TAG2 = "f";
	
	/**
	 * 签约&微信支付
	 * @param activity
	 * @param model
	 * @param handler
	 */
	public static void doSignPay(Activity activity, MobilePayModel model, Handler handler) {
        if (activity == null || model == null || handler == null) {
            LogUtil.error(TAG2, "===== doSignPay activity is null -> " + (activity == null) + " mobilePayModel is null -> " +
                    (model == null) + " handler is null -> " + (handler == null));
            sendError("交易出错", handler);
            return;
        }
        
        try {
            JSONObject data = new JSONObject(model.data);
            boolean isAppSign = QPWalletPlugin.isSignedAndPaySuccess(data);
            //如果签约&支付成功
            if (isAppSign) {
            	sendResult(100, "订单支付成功", handler);
            	return;
            } else {//否则根据bank_code确定需要调起哪条支付流程
                String channelType = data.optString("bank_code");
                if ("WEIXIN_DAIKOU_MOBILE".equals(channelType)) {
                    JSONObject wxPayData = data.optJSONObject("data");

                    // 下面是为了调用BasePayHelper的doPay()进行兼容处理
                    JSONObject dataWrapper = new JSONObject();
                    dataWrapper.put("channel_type", "WEIXIN_SDK");
                    // doPay's SDK branch only needs angent_id to be non-empty, so the channel name
                    // is reused as its value.
                    dataWrapper.put("angent_id", "WEIXIN_SDK");
                    // doPay parses now_params from a string, so the inner object is serialised
                    // here.
                    dataWrapper.put("now_params", wxPayData.toString());
                    model = new MobilePayModel(dataWrapper.toString());
                } else if ("WEIXIN_DAIKOU_WAP".equals(channelType)) {
                    JSONObject wxPayData = data.optJSONObject("data");

                    // 下面是为了调用BasePayHelper的doPay()进行兼容处理
                    JSONObject dataWrapper = new JSONObject();
                    dataWrapper.put("channel_type", "FAC_WEIXIN_WAP");
                    // With "url" present and channel FAC_WEIXIN_WAP, doPay passes the new model to
                    // AlipayH5PayHelper, which reads this url from the model's data.
                    dataWrapper.put("url", wxPayData.optString("url"));
                    model = new MobilePayModel(dataWrapper.toString());
                } else {
                    sendResult(200, "暂不支持此支付方式", handler);
                }
            }
        } catch (JSONException e) {
            LogUtil.error(TAG2, "===== doPay Exception -> " + LogUtils2.formatException(e));
            activity.finish();
        }
        
        // Runs for every path that does not return above; the model is replaced only in the two
        // WEIXIN_DAIKOU branches.
        doPay(activity, model, handler);
    }
}
