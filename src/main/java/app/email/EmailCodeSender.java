/*
 * Sends an email verification code through a UserCenterRpc and maps the server reply onto
 * Callback2. The Builder supplies the context, auth key, method and condition, defaulting to
 * SEND_EMS_CODE_NEW, CONDITION_ACCOUNT_EXIST and VTYPE_LOGIN; vtype always keeps its default.
 * sendEmailCode serves the graph-captcha path and sendSlideEmailCode the slide-captcha path. Each
 * checks the network, builds the same base parameters, adds optional account, cookie, captcha and
 * vt values, and hands the rpc to sendRequest. sendRequest posts it asynchronously and routes the
 * reply by errno to success, captcha, secondary-verification or error callbacks.
 */
package app.email;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.util.NetCheckUtil;

import org.json.JSONObject;

import account.ui.CaptchaSupport;

/**
 * 向指定邮箱发送邮箱验证码
 *
 * 使用见下面的demo
 * <pre>
 * {@code
 *      EmailCodeSender emailCodeSender = new EmailCodeSender.Builder(this)
 *              .setMethod(method)
 *              .setListener(new EmailCodeSender.Callback2() {
 *                  @Override
 *                  public void onSuccess(ConsumeInfo info) {
 *                      // 邮箱验证码发送成功
 *                  }
 *
 *                  @Override
 *                  public void onError(int domain, int errType, String errMsg) {
 *                      // 邮箱验证码发送失败
 *                  }
 *
 *                  @Override
 *                  public void onGraphRequired() {
 *                      // 触发图形验证码
 *                  }
 *
 *                  @Override
 *                  public void onVerifyRequired() {
 *                      // 触发二次验证
 *                  }
 *
 *                  @Override
 *                  public void onSlideRequired() {
 *                      // 触发滑动验证码
 *                  }
 *              })
 *              .build();
 *      emailCodeSender.sendEmailCode(toAddress, q, t, sc, uc, secWay);
 * }
 * </pre>
 */
public class EmailCodeSender {
    public final String accountType = "email";
    /**
     * The parameter key for vtype in sendEmailCode; sendSlideEmailCode writes the same literal
     * directly.
     */
    public final String vtypeKey = "vtype";

    private Context context;
    private ClientAuthKey authKey;
    private String method;
    private String condition;
    private String vtype;
    private Callback2 listener;

    /**
     * dataArrival invokes at most one of these per reply. The three Required callbacks map to
     * errno 5010 and 5011 as routed in sendRequest.
     */
    public interface Callback2 {
        void onSuccess(ConsumeInfo consumeInfo);

        void onError(int errDomain, int err, String message);

        void onGraphRequired();

        void onVerifyRequired();

        void onSlideRequired();
    }

    private EmailCodeSender(Builder builder) {
        context = builder.context;
        authKey = builder.authKey;
        method = builder.method;
        condition = builder.condition;
        vtype = builder.vtype;
        listener = builder.listener;
    }

    public static final class Builder {
        private Context context;
        private ClientAuthKey authKey;
        private String method;
        private String condition;
        private String vtype;
        private Callback2 listener;

        /**
         * Only vtype lacks a setter, so it always stays VTYPE_LOGIN.
         */
        public Builder(Context context) {
            this.context = context;
            authKey = ClientAuthKey.getInstance();
            method = ApiMethodConstant.SEND_EMS_CODE_NEW;
            condition = CoreConstant.EmsCondition.CONDITION_ACCOUNT_EXIST;
            vtype = CoreConstant.EmsCondition.VTYPE_LOGIN;
        }

        public Builder setAuthKey(ClientAuthKey authKey) {
            this.authKey = authKey;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setCondition(String condition) {
            this.condition = condition;
            return this;
        }

        public Builder setListener(Callback2 listener) {
            this.listener = listener;
            return this;
        }

        public EmailCodeSender build() {
            return new EmailCodeSender(this);
        }
    }

    /**
     * 向指定邮箱发送邮箱验证码
     *
     * @param to        邮箱
     * @param q         客户端Cookie参数 q
     * @param t         客户端Cookie参数 t
     * @param sc        服务端返回的随机字符串
     * @param uc        用户输入的验证码
     * @param vt        服务端返回的二次验证Code
     */
    public void sendEmailCode(String to, String q, String t, String sc, String uc, String vt) {
        // Checked before anything is built. When offline, domain 10001, code 20100 and the default
        // network message are reported and nothing is sent.
        if (!NetCheckUtil.isNetworkAvailable(context)) {
            this.listener.onError(10001,
                    20100,
                    CoreConstant.DEFAULT_NETWOKR_ERRORMSG);
            return;
        }

        // These base parameters are shared with sendSlideEmailCode: condition, emailtype fixed at
        // "8", and vtype.
        final UserCenterRpc rpc =
                new UserCenterRpc(context, authKey, method)
                        .params("condition", condition)
                        .params("emailtype", "8")
                        .params(vtypeKey, vtype);

        if (!TextUtils.isEmpty(to)) {
            rpc.params("account", to);
        }
        // Cookies are attached only when both q and t are non-empty; one alone is dropped
        // silently.
        if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(t)) {
            rpc.cookie(q, t);
        }
        // Graph captcha values go only as a pair. With sc set but uc empty, neither sc, uc nor
        // captchaType is added.
        if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
            rpc.params("sc", sc).params("uc", uc);
            rpc.params("captchaType", "graph");
        }
        // vt is optional and, when present, goes alongside any captcha values.
        if (!TextUtils.isEmpty(vt)) {
            rpc.params("vt", vt);
        }
        sendRequest(rpc);
    }


    /**
     * 向指定邮箱发送邮箱验证码
     *
     * @param to        邮箱
     * @param q         客户端Cookie参数 q
     * @param t         客户端Cookie参数 t
     * @param slideVd   客户端验证码参数 slideVd
     * @param slideToken   客户端验证码参数 slideToken
     * @param appid        指定应用
     * @param vt        服务端返回的二次验证Code
     */
    public void sendSlideEmailCode(String to, String q, String t, String slideVd, String slideToken, String appid, String vt) {
        if (!NetCheckUtil.isNetworkAvailable(context)) {
           listener.onError(10001,
                   20100,
                   CoreConstant.DEFAULT_NETWOKR_ERRORMSG);
            return;
        }

        final UserCenterRpc rpc =
                new UserCenterRpc(context, authKey, method)
                        .params("condition", condition)
                        .params("emailtype", "8")
                        .params("vtype", vtype);

        if (!TextUtils.isEmpty(to)) {
            rpc.params("account", to);
        }
        if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(t)) {
            rpc.cookie(q, t);
        }
        // The slide values are added without an emptiness check, so null or empty ones are passed
        // to params as given, and captchaType is always "slide" here.
        rpc.params("slideVd", slideVd)
                .params("slideToken", slideToken)
                .params("appid", appid)
                .params("captchaType", "slide");
        if (!TextUtils.isEmpty(vt)) {
            rpc.params("vt", vt);
        }
        sendRequest(rpc);
    }


    /**
     * Wraps rpc in an anonymous AsyncStringPostRequestWrapper and starts it with execute(). The
     * reply arrives in dataArrival, and failures arrive in exceptionCaught.
     */
    private void sendRequest(UserCenterRpc rpc) {
        new AsyncStringPostRequestWrapper(context, rpc) {

            @Override
            public void dataArrival(String json) {
                ConsumeInfo consumeInfo = new ConsumeInfo();
                // A reply that fails to parse gives domain 10002 and code 20001 with no message.
                if (!consumeInfo.from(json)) {
                    if (listener != null) {
                        listener.onError(10002,
                                20001, null);
                    }
                } else if(consumeInfo.errno == 0) {
					if (listener != null) {
							listener.onSuccess(consumeInfo);
					}
            	} else if(consumeInfo.errno == 5010) {
                    // errno 5010 takes the slide callback only when three things hold: errDetail's
                    // captchaType is "slide", the device runs Android M or later, and
                    // CaptchaSupport reports support. Otherwise it requests a graph captcha. A
                    // missing errDetail yields an empty type and so falls to onGraphRequired.
                    JSONObject errJo = consumeInfo.errDetail;
                    String type = errJo != null ? errJo.optString("captchaType") : "";
                    if("slide".equals(type) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CaptchaSupport.isSupported()) {
                        listener.onSlideRequired();
                    } else {
                        listener.onGraphRequired();
                    }					
                } else if(consumeInfo.errno == 5011) {
                    // errno 5011 uses the same slide test but falls back to onVerifyRequired
                    // instead.
                    JSONObject errJo = consumeInfo.errDetail;
                    String type = errJo != null ? errJo.optString("captchaType") : "";
                    if("slide".equals(type) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CaptchaSupport.isSupported()) {
                        listener.onSlideRequired();
                    } else {
                        listener.onVerifyRequired();
                    }
                } else {
                    // Any other errno is reported in domain 10000 with the server's own code and
                    // message. For example, errno 1020 produces onError(10000, 1020, errmsg).
                    if(listener != null) {
                        listener.onError(10000, consumeInfo.errno, consumeInfo.errmsg);
                    }
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                if(listener != null) {
                    // Defaults to 20107, and an HttpRequestException supplies its own code
                    // instead. The code is delivered in domain 10001 and also passed to
                    // reportException; both happen only when a listener is set.
                    int err = 20107;
                    if(e instanceof HttpRequestException) {
                        err = ((HttpRequestException)e).getErrorCode();
                    }
                    listener.onError(10001, err, e.getMessage());
                    ClientAuthKey.reportException(err, e.getMessage(), e);
                }
            }
        }.execute();
    }
}
