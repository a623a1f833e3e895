/*
 * Runs the carrier login in two SDK steps: login() asks AccountSdk for phone info, and its
 * callback moves to the main thread and then either requests loginAuth with this object as the
 * callback or reports an error. The authorization result comes back through onComplete, which
 * passes it to handleResult to build either the success map or an error for the listener. init()
 * must run before login(), because it sets the config, the main-thread handler and the SDK
 * instance that both steps use. destroy() clears the listener, so later listener calls are
 * skipped.
 */
package app.carrier;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo360.accounts.api.util.QHStatManager;

import app.ui.inflate.ResourceUtils;
import auth.LoginChannel;
import auth.LoginException;
import auth.LoginListener;
import auth2.LoginHandler;
import carriersdk.AccountSdk;
import carriersdk.SdkCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 中国移动一键登录处理器
 *
 * <p>先通过 SDK 预取号，成功后请求登录授权，并在主线程把结果回调给登录监听器。
 *
 * @see LoginHandler 登录处理器基类
 * @see LoginListener 登录结果监听接口
 * @see AccountSdk 中国移动SDK管理器
 * @see SdkCallback SDK结果回调
 */
public class CmLoginHandler extends LoginHandler implements SdkCallback {

    /** 主线程Handler，用于切回主线程处理回调 */
    public Handler handler;

    /** 账户SDK管理器 */
    public AccountSdk accountManager;

    /** 登录结果回调监听器 */
    public LoginListener callback;

    /** 中国移动登录配置对象 */
    public CmLoginConfig cmConfig;

    /** 预取号失败时作为错误信息前缀的提示文案 */
    public String errorPrefix;

    /**
     * 初始化中国移动一键登录处理器
     *
     * @param ctx 应用上下文
     * @param config 登录配置对象，必须是CmLoginConfig类型
     *
     * @see CmLoginConfig
     */
    @Override
    public void init(Context ctx, LoginChannel config) {
        super.init(ctx, config);
        // The cast requires the channel passed in to be a CmLoginConfig, otherwise init throws
        // ClassCastException.
        this.cmConfig = (CmLoginConfig) config;
        // Both SDK callbacks post to this main-looper handler, so every listener call in this
        // class happens on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.accountManager = AccountSdk.getInstance(ctx.getApplicationContext());
    }

    /**
     * 执行中国移动一键登录
     *
     * <p>先预取号，成功后请求登录授权（结果由 {@link #onComplete(JSONObject)} 处理），
     * 失败时回调错误。
     *
     * @param activity 触发登录的 activity 实例
     * @param callback 登录结果回调接口
     */
    @Override
    public void login(Activity activity, LoginListener callback) {
        this.callback = callback;
        // The error prefix is read from the string resources on each login, using the activity
        // that started it.
        this.errorPrefix = ResourceUtils.getString(activity, CmStringIds.messageResId);
        try {
            AccountSdk.getInstance(activity.getApplicationContext())
            .getPhoneInfo(this.cmConfig.getAppId(), this.cmConfig.getAppKey(), new SdkCallback() {
                @Override
                public void onComplete(final JSONObject result) {
                    CmLoginHandler.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String resultCode = result.optString("resultCode");
                            if ("".equals(resultCode)) {
                                if (result.has("securityphone")) {
                                    result.optString("securityphone");
                                }
                                // Passing this as the SdkCallback sends the authorization result
                                // to onComplete below, which forwards it to handleResult.
                                CmLoginHandler.this.accountManager.loginAuth(CmLoginHandler.this.cmConfig.getAppId(), CmLoginHandler.this.cmConfig.getAppKey(), CmLoginHandler.this);
                            } else if (CmLoginHandler.this.callback != null) {
                                String operatorType = result.optString("operatorType");
                                // Example: with operatorType "2" the message is the prefix
                                // followed by "[2]"; with no operatorType it is just the prefix.
                                String middle = TextUtils.isEmpty(operatorType) ? "" : "["+operatorType+"]";
                                String message = CmLoginHandler.this.errorPrefix + middle;
                                // The SDK result code is parsed with Integer.parseInt into the
                                // second LoginException argument, next to the fixed code 3004, and
                                // is reported with type 3.
                                LoginException loginException = new LoginException(3004, Integer.parseInt(resultCode), message);
                                CmLoginHandler.this.callback.onError("cm_login", 3, loginException);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // A failure while starting the phone-info request is only logged as a stat event with
            // the exception message; the listener gets no callback for it.
            final HashMap<String, String> data = new HashMap<>();
            data.put("error", "login authorize excaption:" + e.getMessage());
            QHStatManager.getInstance().onEvent("one_ct_loginOperatorFail_jk", data);
        }
    }

    /**
     * Receives the loginAuth result, because login() registers this object as that call's
     * callback.
     */
    @Override
    public void onComplete(JSONObject result) {
        handleResult(result);
    }

    @Override
    public void destroy() {
        // Clearing the listener turns every later listener call into a no-op for results still in
        // flight; nothing here cancels the SDK request.
        this.callback = null;
    }

    public final void handleResult(final JSONObject result) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                String resultCode = result.optString("resultCode");
                if ("".equals(resultCode)) {
                    // Every field of the authorization result is copied with optString, so nested
                    // values arrive as their JSON text and the listener receives a flat string
                    // map.
                    Map<String, String> map = new HashMap();
                    Iterator keys = result.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        map.put(key, result.optString(key));
                    }
                    // The fixed version entry is added after the copy, so it replaces any result
                    // field with the same key.
                    map.put("version", "quick_login_android_9.5.2");
                    if (CmLoginHandler.this.callback != null) {
                        CmLoginHandler.this.callback.onSuccess("cm_login", 1, map);
                    }
                } else if ("".equals(resultCode)) {
                    if (CmLoginHandler.this.callback != null) {
                        CmLoginHandler.this.callback.onCancel("cm_login", 2);
                    }
                } else if (CmLoginHandler.this.callback != null) {
                    // Other result codes become a LoginException with 3004, the parsed code and
                    // the result's desc text, reported with type 3.
                    CmLoginHandler.this.callback.onError("cm_login", 3, new LoginException(3004, Integer.parseInt(resultCode), result.optString("desc") + ""));
                }
            }
        });
    }
}
