/*
 * Sends a request for an SMS verification code and reports the outcome through an
 * ISendSmsCodeListener. A nested Builder collects the settings, and the constructor copies them
 * into the sender. Each send method first checks its arguments, then builds two parameter maps and
 * calls QucRpc.request once. The result comes back only through the listener: success, a parse
 * error, a captcha request, a wrong-captcha notice or the server's own error. The listener,
 * condition, scene and voiceSms flag are shared fields, and they are read each time a code is
 * sent.
 */
package app.email;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

import org.json.JSONObject;

import account.ui.CaptchaSupport;

public class SmsCodeSender {

    public Context context;
    public ClientAuthKey clientAuthKey;
    public String apiMethod;
    public String condition;
    public String smsScene;
    public ISendSmsCodeListener listener;
    /**
     * The Builder does not set this flag, so it stays false unless setVoiceSms is called before a
     * send method; it is read at request time.
     */
    public boolean voiceSms = false;

    /**
     * Each value is copied once, so assigning a Builder field after build() does not change this
     * sender.
     */
    public SmsCodeSender(Builder builder){
        this.context = Builder.getContext(builder);
        this.clientAuthKey = Builder.getClientAuthKey(builder);
        this.apiMethod = Builder.getApiMethod(builder);
        this.condition = Builder.getCondition(builder);
        this.smsScene = Builder.getSmsScene(builder);
        this.listener = Builder.getListener(builder);
    }

    /**
     * Static accessor that returns the sender's current listener field.
     */
    public static ISendSmsCodeListener getListener(SmsCodeSender sender){
        return sender.listener;
    }

    /**
     * Plain send with no captcha: sc and uc are passed as null, so no captcha fields are added.
     */
    public void sendSmsCode(final String q, final String t, String vt, String account){
        requestSmsCode(q, t, null, null, vt, account);
    }

    /**
     * Graph-captcha send: vt is passed as null, so only sc and uc are added, and only when both
     * are non-empty.
     */
    public void sendGraphSmsCode(final String q, final String t, String sc, String uc, String account){
        requestSmsCode(q, t, sc, uc, null, account);
    }

    /**
     * At least one of q and t must be non-empty. Otherwise error (10002, 20015) is
     * reported and nothing is sent.
     */
    public final void requestSmsCode(final String q, final String t, String sc, String uc, String vt, String account){
        if(TextUtils.isEmpty(q) && TextUtils.isEmpty(t)) {
            if(listener != null){
                listener.onSmsCodeError(10002
                        , 20015, null);
            }
            return;
        }

        // Only the case of uc set with sc empty is rejected. With sc="ab" and uc=null the check
        // passes, but no captcha fields are sent, because the block further down needs both
        // values.
        if(TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
            if(listener != null){
                listener.onSmsCodeError(10002
                        , 20016, null);
            }
            return;
        }

        // The callbacks read the listener field when they fire, not when QucRpc is built, so
        // replacing the public listener in between changes who is notified.
        QucRpc qucRpc = new QucRpc(context, clientAuthKey, new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo responseInfo) {
                DownSmsResultInfo downSmsResultInfo = new DownSmsResultInfo();
                // A response that DownSmsResultInfo.from cannot parse is reported as (10002,
                // 20001) instead of success.
                if(!downSmsResultInfo.from(responseInfo.getOriginalData())){
                    if(listener != null){
                        listener.onSmsCodeError(10002
                                , 20001, null);
                    }
                }else if(listener != null){
                    listener.onSmsCodeSuccess(downSmsResultInfo);
                }
            }

            @Override
            public void onRpcError(int type, int errorCode, String message, RpcResponseInfo errorInfo) {
                // For this error code the captchaType in errDetail picks the callback; a missing
                // errDetail leaves it empty, which falls back to onSmsCodeNeedCaptcha.
                if(errorCode == 5010) {
                    String captchatype = "";
                    JSONObject errDetail = errorInfo.errDetail;
                    if (errDetail != null)
                        captchatype = errDetail.optString("captchaType");
                    if(listener != null){
                        // Slide needs all three conditions. For example, captchaType "slide" on
                        // API 22 fails the SDK check and gets onSmsCodeNeedCaptcha.
                        if("slide".equals(captchatype) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CaptchaSupport.isSupported()) {
                            listener.onSmsCodeNeedSlideCaptcha();
                        }
                        else
                            listener.onSmsCodeNeedCaptcha();
                    }
                }else if(errorCode == 5011) {
                    // Same captchaType test as the branch above, but the non-slide fallback here
                    // is onSmsCodeWrongCaptcha.
                    String captchatype = "";
                    JSONObject errDetail = errorInfo.errDetail;
                    if (errDetail != null)
                        captchatype = errDetail.optString("captchaType");
                    if(listener != null){
                        if("slide".equals(captchatype) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CaptchaSupport.isSupported()) {
                            listener.onSmsCodeNeedSlideCaptcha();
                        }
                        else {
                            listener.onSmsCodeWrongCaptcha();
                        }
                    }
                }else if(listener != null){
                    // Every other error code is passed to the listener unchanged, with the type
                    // and message QucRpc gave.
                    listener.onSmsCodeError(type, errorCode, message);
                }
            }
        });
        // One of q or t may be empty here. Only both being empty is rejected above.
        HashMap<String, String> params = new HashMap<String, String>(){{
            // q and t are declared final because the anonymous HashMap's initializer captures
            // them.
            put(CoreConstant.PARAM_Q, q);
            put(CoreConstant.PARAM_T, t);
        }};
        HashMap<String, String> extraParams = new HashMap<>();
        // sms_scene is left out entirely when no scene was set on the Builder.
        if(!TextUtils.isEmpty(this.smsScene)) {
            extraParams.put("sms_scene", this.smsScene);
        }
        // With an account, the Builder's condition is sent (by default the account-not-exist
        // constant); without one, the account-exist constant is used instead.
        if(!TextUtils.isEmpty(account)){
            extraParams.put("account", account);
            extraParams.put("condition", this.condition);
        }else {
            extraParams.put("condition", CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST);
        }

        // The captcha fields are sent only as a pair, tagged with captchaType "graph".
        if(!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)){
            extraParams.put("sc", sc);
            extraParams.put("uc", uc);
            extraParams.put("captchaType", "graph");
        }

        if(!TextUtils.isEmpty(vt)){
            extraParams.put("vt", vt);
        }

        // A voice request only adds smstype; everything else about the request stays the same.
        if (voiceSms) {
            extraParams.put("smstype", "voice");
        }

        // There is no return value; the caller learns the result only through the listener
        // callbacks above.
        qucRpc.request(apiMethod, extraParams, params);
    }

    /**
     * 发送验证码方法针对滑动验证码
     */
    public void sendSlideSmsCode(final String q, final String t, String slideVd,String slideToken,String appid, String vt, String account) {
        // Same q/t rule and error as requestSmsCode.
        if (TextUtils.isEmpty(q) && TextUtils.isEmpty(t)) {
            if(listener != null){
                listener.onSmsCodeError(10002
                        , 20015, null);
            }
            return;
        }
        // All three slide values are required, and a missing one reports the same (10002, 20016)
        // error as a lone uc in requestSmsCode.
        if(TextUtils.isEmpty(slideVd) || TextUtils.isEmpty(slideToken) || TextUtils.isEmpty(appid)) {
            if(listener != null){
                listener.onSmsCodeError(10002
                        , 20016, null);
            }
            return;
        }
        HashMap<String, String> extraParams = new HashMap<String, String>();
        if(!TextUtils.isEmpty(this.smsScene)) {
            extraParams.put("sms_scene", this.smsScene);
        }
        if(!TextUtils.isEmpty(account)){
            extraParams.put("account", account);
            extraParams.put("condition", this.condition);
        }else {
            extraParams.put("condition", CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST);
        }

        if(!TextUtils.isEmpty(vt)){
            extraParams.put("vt", vt);
        }

        if (voiceSms) {
            extraParams.put("smstype", "voice");
        }
        // These are added only after validation, so each is non-empty; sc and uc are never sent on
        // this path.
        extraParams.put("slideVd", slideVd);
        extraParams.put("slideToken", slideToken);
        extraParams.put("appid", appid);
        extraParams.put("captchaType", "slide");

        // These callbacks map results to listener calls exactly as in requestSmsCode.
        QucRpc qucRpc = new QucRpc(context, clientAuthKey, new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo responseInfo) {
                DownSmsResultInfo downSmsResultInfo = new DownSmsResultInfo();
                if(!downSmsResultInfo.from(responseInfo.getOriginalData())){
                    if(listener != null){
                        listener.onSmsCodeError(10002
                                , 20001, null);
                    }
                }else if(listener != null){
                    listener.onSmsCodeSuccess(downSmsResultInfo);
                }
            }

            @Override
            public void onRpcError(int type, int errorCode, String message, RpcResponseInfo errorInfo) {
                if(errorCode == 5010) {
                    String captchatype = "";
                    JSONObject errDetail = errorInfo.errDetail;
                    if (errDetail != null)
                        captchatype = errDetail.optString("captchaType");
                    if(listener != null){
                        if("slide".equals(captchatype) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CaptchaSupport.isSupported()) {
                            listener.onSmsCodeNeedSlideCaptcha();
                        }
                        else
                            listener.onSmsCodeNeedCaptcha();
                    }
                }else if(errorCode == 5011) {
                    String captchatype = "";
                    JSONObject errDetail = errorInfo.errDetail;
                    if (errDetail != null)
                        captchatype = errDetail.optString("captchaType");
                    if(listener != null){
                        if("slide".equals(captchatype) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CaptchaSupport.isSupported()) {
                            listener.onSmsCodeNeedSlideCaptcha();
                        }
                        else {
                            listener.onSmsCodeWrongCaptcha();
                        }
                    }
                }else if(listener != null){
                    listener.onSmsCodeError(type, errorCode, message);
                }
            }
        });

        HashMap<String, String> params = new HashMap<String, String>(){{
            put(CoreConstant.PARAM_Q, q);
            put(CoreConstant.PARAM_T, t);
        }};

        // Same endpoint as the other sends; only the extra parameters differ.
        qucRpc.request(apiMethod, extraParams, params);
    }

    /**
     * Takes effect on the next send call, because each request reads the flag while building its
     * parameters.
     */
    public void setVoiceSms(boolean voiceSms) {
        this.voiceSms = voiceSms;
    }

    /**
     * Holds the settings for a sender. The client key, API method and condition have defaults; the
     * scene and listener stay null unless set.
     */
    public static final class Builder{
        public Context context;
        public ClientAuthKey clientAuthKey = ClientAuthKey.getInstance();
        /**
         * No setter exists for this value, so senders use the default unless this public field is
         * assigned directly.
         */
        public String apiMethod = ApiMethodConstant.SEND_SMS_CODE_NEW;
        /**
         * This condition is sent only when a non-empty account is passed to a send method.
         */
        public String condition = CoreConstant.SmsCondition.CONDITION_ACCOUNT_NOT_EXIST;
        public String smsScene;
        public ISendSmsCodeListener listener;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setClientAuthKey(ClientAuthKey clientAuthKey){
            this.clientAuthKey = clientAuthKey;
            return this;
        }

        public Builder setCondition(String condition){
            this.condition = condition;
            return this;
        }

        public Builder setSmsScene(String smsScene){
            this.smsScene = smsScene;
            return this;
        }

        public Builder setListener(ISendSmsCodeListener listener){
            this.listener = listener;
            return this;
        }

        /**
         * Each call creates a new sender from the Builder's current values, so one Builder can
         * produce several senders.
         */
        public SmsCodeSender build(){
            return new SmsCodeSender(this);
        }

        /**
         * These static getters are what the SmsCodeSender constructor reads from.
         */
        public static Context getContext(Builder builder){
            return builder.context;
        }

        public static ClientAuthKey getClientAuthKey(Builder builder){
            return builder.clientAuthKey;
        }

        public static String getApiMethod(Builder builder){
            return builder.apiMethod;
        }

        public static String getCondition(Builder builder){
            return builder.condition;
        }

        public static String getSmsScene(Builder builder){
            return builder.smsScene;
        }

        public static ISendSmsCodeListener getListener(Builder builder){
            return builder.listener;
        }
    }
}
