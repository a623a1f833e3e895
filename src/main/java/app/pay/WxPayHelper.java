/*
 * Holds the WeChat API client, request model and result handler for one payment at a time in a
 * single shared instance. init must run before sendPayRequest: it stores the handler and model and
 * creates and registers the API with the model's appId. sendPayRequest then checks installation
 * and the supported API level before sending the PayReq. The WxPayEventHandler built with the
 * instance reports WeChat's response through the same handler field.
 */
package app.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qihoo360pp.wallet.thirdpay.model.WXPayReqModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import util.LogUtil;

public class WxPayHelper {
	public static final String TAG = "c";
	public IWXAPI wxApi;
	public Handler handler;
	/**
	 * Built with this helper, so callbacks read the helper's current handler rather than the one
	 * present at construction.
	 */
	public IWXAPIEventHandler wxEventHandler = new WxPayEventHandler(this);
	public WXPayReqModel payModel;

	public static Handler getHandler(WxPayHelper helper) {
		return helper.handler;
	}

	public static final WxPayHelper getInstance() {
		return InstanceHolder.getInstance();
	}

	public static String getTag() {
		return TAG;
	}

	/**
	 * INSTANCE is created when this nested class is first initialised.
	 */
	public static final class InstanceHolder {
		public static WxPayHelper INSTANCE = new WxPayHelper();

		public static WxPayHelper getInstance() {
			return INSTANCE;
		}
	}


	public final IWXAPI getWxApi() {
		return wxApi;
	}

	public final IWXAPIEventHandler getEventHandler() {
		return wxEventHandler;
	}

	public final void init(Context context, WXPayReqModel wxPayModel, Handler handler) {
		LogUtil.info(TAG, "===== initWXPayHandler =====");
		payModel = wxPayModel;
		// The handler is stored before the null check so the error below can reach it.
		this.handler = handler;

		if (payModel == null) {
			LogUtil.info(TAG, "===== registerWXAPI mWxPayReqModel is null =====");
			sendError("订单异常");
			return;
		}
		wxApi = WXAPIFactory.createWXAPI(context, payModel.appId);
		// A failed registration still leaves wxApi set, so sendPayRequest gets past its null
		// check.
		if (wxApi.registerApp(payModel.appId)) {
			LogUtil.info(TAG, "===== registerWXAPI =====");
		} else {
			sendError("交易出错");
		}
	}

	public final void sendError(String message) {
		Message msg = Message.obtain();
		msg.what = 200;
		msg.obj = message;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	public final void sendPayRequest() {
		if (wxApi == null) {
			sendError("交易出错");
			return;
		}

		if (!wxApi.isWXAppInstalled()) {
			sendError("您未安装微信，请使用其他方式支付");
			return;
		}

		// 微信版本需支持支付接口
		if (wxApi.getWXAppSupportAPI() < 0x22000001) {
			sendError("您的微信版本太低，请使用其他方式支付");
			return;
		}

		if (payModel != null && payModel.payReq != null) {
			PayReq payReq = payModel.payReq;
			// A false return means the request was not sent; on success the result arrives later
			// through the event handler.
			if (!wxApi.sendReq(payReq)) {
				sendError("交易出错");
			}
		} else {
			sendError("订单异常");
		}
	}

}
