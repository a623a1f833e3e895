/*
 * Receives results coming back from the WeChat SDK and forwards them to the login handler
 * registered under the "weixin" channel. The first launch and any later intent are both handed to
 * that handler's API, with this activity as the event handler. The API then calls onReq or onResp,
 * and each of these forwards the event and closes the activity.
 */
package app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import auth.LoginManager;
import auth2.WechatLoginHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public WechatLoginHandler weixinPlugin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWeixinIntent(getIntent());

        // commit writes synchronously, recording that this entry activity was opened.
        SharedPreferences spf = getSharedPreferences("WEIXIN_STATE", MODE_PRIVATE);
        spf.edit().putBoolean("weixin_is_open", true).commit();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one.
        setIntent(intent);
        handleWeixinIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // With no handler the event is dropped, but the activity still finishes.
        if (weixinPlugin != null)
            weixinPlugin.getEventHandler().onReq(baseReq);
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (weixinPlugin != null)
            weixinPlugin.getEventHandler().onResp(baseResp);
        finish();
    }

    /**
     * Looks the handler up again on every intent rather than reusing the one from an earlier call.
     */
    public final void handleWeixinIntent(Intent intent) {
        LoginManager lm = LoginManager.getInstance(getApplicationContext());
        weixinPlugin = (WechatLoginHandler) lm.getChannel("weixin");
        // If the lookup gave null, the call fails here and the activity closes.
        try {
            weixinPlugin.getApi().handleIntent(intent, this);
        } catch (Throwable e) {
            finish();
        }

    }

}
