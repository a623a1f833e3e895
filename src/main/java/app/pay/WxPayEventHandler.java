/*
 * Receives WeChat SDK callbacks for the shared WxPayHelper and turns the payment response code
 * into a Message on that helper's current handler: 100 for success, 300 for a user cancel, 200
 * with error text otherwise. onReq only logs.
 */
package app.pay;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import util.LogUtil;

public final class WxPayEventHandler implements IWXAPIEventHandler {
    public WxPayHelper payHelper;

    public WxPayEventHandler(WxPayHelper wxPayHelper) {
        payHelper = wxPayHelper;
    }

    @Override
    public final void onReq(BaseReq baseReq) {
        LogUtil.info(WxPayHelper.getTag(), "===== mWxEventHandler onReq BaseReq ");
    }

    @Override
    public final void onResp(BaseResp baseResp) {
        LogUtil.info(WxPayHelper.getTag(), "===== mWxEventHandler onResp result code -> " + baseResp.errCode);
        Message msg = Message.obtain();
        // ERR_COMM forwards errStr as it is, which may be null; the other failures substitute the
        // default error text when errStr is empty.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                msg.what = 100;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                msg.what = 300;
                break;
            case BaseResp.ErrCode.ERR_COMM:
                msg.what = 200;
                msg.obj = baseResp.errStr;
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            default:
                msg.what = 200;
                msg.obj = TextUtils.isEmpty(baseResp.errStr) ? "交易出错" : baseResp.errStr;
                break;
        }

        // The handler is read at delivery time, so the message goes to whichever handler the last
        // init stored.
        if (WxPayHelper.getHandler(payHelper) != null) {
            WxPayHelper.getHandler(payHelper).sendMessage(msg);
        }

    }
}
