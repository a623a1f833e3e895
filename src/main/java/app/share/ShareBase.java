/*
 * Base for the share channels: it holds the context, app id, listener and an image helper, and
 * turns WeChat and QQ SDK callbacks into ShareListener results 1, 2 or 3. The constructor runs the
 * subclass's initSdk before the subclass's own field initializers, so initSdk may only set fields
 * that have no initializer.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import app.route.Logger;

public abstract class ShareBase implements IWXAPIEventHandler,IUiListener{
    public ShareListener listener;
    /**
     * One helper per channel object, shared by all of its downloads.
     */
    public ShareImageHelper imageHelper = new ShareImageHelper();
    public Context context;
    public String appId;

    public ShareBase(Context context, String _appId,ShareListener listener) {
        this.context = context;
        this.appId = _appId;
        this.listener = listener;
        initSdk();
    }

    public abstract void shareImage(String localUrl, Bitmap img,boolean bShare2QFriends);

    public abstract void shareImageUrl(String img,boolean bShare2QFriends);

    public abstract void shareArticle(String url,String title,String desc,String imageUrl,boolean bShare2QFriends);

    public abstract void shareArticleWithIcon(String url,String title,String desc,String imageUrl,boolean bShare2QFriends);

    public abstract void release();

    public abstract void initSdk();


    public String formatMessage(String title,String desc,String url) {
        // A null or empty url adds nothing, while a null title or desc prints as null. Title T,
        // desc D and url u give 【T】Du.
        return String.format("【%1$s】%2$s%3$s", title, desc, TextUtils.isEmpty(url) ? "" :url);
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.logDebug("rita_share", "weixin resp:"+baseResp);
        if (listener != null) {
            if (baseResp == null) {
                listener.onResult(3, "-1", "未知错误");
            } else {
                int code = baseResp.errCode;
                // An errCode outside these five leaves the listener uncalled, yet it is still
                // cleared below.
                if (BaseResp.ErrCode.ERR_USER_CANCEL == code) {
                    listener.onResult(2, null, null);
                } else if (BaseResp.ErrCode.ERR_AUTH_DENIED == code) {
                    listener.onResult(3, "-1", "授权失败");
                } else if (BaseResp.ErrCode.ERR_SENT_FAILED == code) {
                    listener.onResult(3, "-1", "发送失败");
                } else if (BaseResp.ErrCode.ERR_UNSUPPORT == code) {
                    listener.onResult(3, "-1", "不支持此操作");
                } else if (BaseResp.ErrCode.ERR_OK == code) {
                    listener.onResult(1, null, null);
                }
            }
            // Clearing makes a WeChat response report at most once, and getListener then returns
            // null. The QQ callbacks below keep the listener.
            listener = null;
        }
    }

    public ShareListener getListener() {
        return listener;
    }

    @Override
    public void onComplete(Object o) {
        Logger.logDebug("rita_share", "qq share onComplete:" + o);
        if(listener != null)
            listener.onResult(1,null,null);
    }

    @Override
    public void onError(UiError uiError) {
        Logger.logDebug("rita_share", "qq share onError:" + uiError.errorCode + "," + uiError.errorMessage);
        // The SDK's numeric error code becomes the errorCode string: 5 becomes "5".
        if(listener != null)
        listener.onResult(3,""+uiError.errorCode,uiError.errorMessage);
    }

    @Override
    public void onCancel() {
        Logger.logDebug("rita_share", "qq share onCancel");
        if(listener != null)
            listener.onResult(2,null,null);
    }
    @Override
    public void onWarning(int i) {

    }


}
