/*
 * Base type for per-channel login handlers: init receives a context and channel config, then login
 * reports its outcome through a listener. Every subclass must override destroy, because the
 * default throws. onActivityResult is an optional no-op hook.
 */
package auth2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import auth.LoginChannel;
import auth.LoginListener;

public abstract class LoginHandler {

    public Context context;
    public LoginChannel config;

    public void init(Context context, LoginChannel config) {
        this.context = context;
        this.config = config;
    }

    /**
     * 登录
     */
    public abstract void login(Activity act, LoginListener listener);

    /**
     * 销毁
     */
    public void destroy() {
        throw new RuntimeException("You must implementation destroy method at your handler.");
    }

    /**
     * 这里用于QQ登录获取返回接口，其他渠道可以根据需要实现
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
