/*
 * Runs the Alipay side of payment and turns each outcome into a Message on the caller's Handler.
 * payAlipayDaikou reports success for orders already signed and paid, and otherwise starts a
 * ZFB_DAIKOU flow. payAlipaySdk runs the Alipay SDK payV2 call and maps its resultStatus. Both
 * post through sendResult, pairing 100 with success text, 200 with failure text, 300 with a cancel
 * or repeat request, and 600 with a pending or unknown result.
 */
package app.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.qihoo360pp.wallet.QPWalletPlugin;
import com.qihoo360pp.wallet.daikou.ZFBDaiKou;
import com.qihoo360pp.wallet.thirdpay.model.AliPayResult;
import com.qihoo360pp.wallet.thirdpay.model.MobilePayModel;

import java.util.Map;

import org.json.JSONObject;

import util.LogUtil;
import util.LogUtils2;

//签约&支付宝支付
public class AlipayPayHelper {
	public static final String TAG = "a";

	/**
	 * obj carries the user-facing text; when the handler is null the message is dropped.
	 */
	public static void sendResult(int what, Object obj, Handler handler) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        if (handler != null) {
            handler.sendMessage(msg);
        }
	}

	public static void payAlipayDaikou(Activity activity, MobilePayModel model, Handler handler) {
        try {
            // model.data must hold order JSON; a null model or malformed JSON throws and ends as a
            // 200 data-error message.
            JSONObject orderData = new JSONObject(model.data);
            boolean isAppAlipayDaiKou = QPWalletPlugin.isSignedAndPaySuccess(orderData);

            if (isAppAlipayDaiKou) {
                sendResult(100, "订单支付成功", handler);
            } else {
                final String channelType = orderData.optString("bank_code");
                if ("ZFB_DAIKOU".equals(channelType)) {
                    // A missing "data" object makes optJSONObject return null, and the resulting
                    // exception is caught below as a data error.
                    String url = orderData.optJSONObject("data").optString("url");
                    ZFBDaiKou zfbDaiKouPay = new ZFBDaiKou(activity);
                    zfbDaiKouPay.doDaikou(url);
                    // The daikou outcome is not awaited here, so the caller is told the result is
                    // unknown (600) straight after the flow starts.
                    sendResult(600, "支付结果未知", handler);
                } else {
                    sendResult(200, "暂不支持该渠道", handler);
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "===== pay Exception -> " + LogUtils2.formatException(e));
            sendResult(200, "数据错误", handler);
        }
    }

    /**
     * payV2 returns its result map only once the Alipay flow ends, and the status mapping below
     * runs on that map.
     */
    public static void payAlipaySdk(Activity activity, String orderInfo, Handler handler) {
        try {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(activity);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo, true);

            AliPayResult payResult = new AliPayResult(result);
            String resultStatus = payResult.getResultStatus();
            LogUtil.info(TAG, "===== pay resultStatus -> " + resultStatus);
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                sendResult(100, "订单支付成功", handler);
            } else {
                // 判断resultStatus 为非“9000”则代表可能支付失败
                // “8000”代表支付结果确认中
                if (TextUtils.equals(resultStatus, "8000")) {
                    sendResult(600, "支付结果确认中", handler);
                } else if (TextUtils.equals(resultStatus, "4000")) {// “4000”代表失败
                    sendResult(200, "订单支付失败", handler);
                } else if (TextUtils.equals(resultStatus, "6001")) {// “6001”代表取消
                    sendResult(300, "用户中途取消", handler);
                } else if (TextUtils.equals(resultStatus, "6002")) {// “6002”代表网络连接出错
                    sendResult(200, "网络连接出错", handler);
                } else if (TextUtils.equals(resultStatus, "5000")) {
                    sendResult(300, "重复请求", handler);
                } else if (TextUtils.equals(resultStatus, "6004")) {
                    sendResult(600, "支付结果未知", handler);
                } else {
                    sendResult(200, "订单支付失败", handler);
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "===== pay Exception -> " + LogUtils2.formatException(e));
            // Any exception from PayTask or the result parsing is reported as a prompt to open
            // Alipay first.
            sendResult(200, "请先打开支付宝", handler);
        }
    }
}
