/*
 * Routes the login callbacks from the account library into LoginManager. A login success only
 * saves the cookie and session data through saveLoginInfo. An account selection runs the full
 * login, then caches the account as JSON in KvStore under "user_center_data", the key that
 * LoginManager.logout removes. Both success callbacks return true. The failure and status
 * callbacks only log and return false.
 */
package app.session;

import android.app.Activity;

import com.google.gson.Gson;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import app.host.ResultListener2;
import app.prefs.KvStore;
import app.route.Logger;

/**
 * Adapter handling login account callback events.
 */
public class LoginCallbackAdapter implements ResultListener2 {

    @Override
    public boolean onLoginSuccess(Activity activity, UserTokenInfo tokenInfo) {
        Logger.logDebug("LoginAccountListener", " ============ handleRegisterSuccess");
        Logger.logDebug("dana_login", "handleRegisterSuccess start:" + tokenInfo.toString());
        // saveLoginInfo ignores a null tokenInfo, but the toString call in the log above runs
        // first and needs a non-null value.
        LoginManager.getInstance().saveLoginInfo(activity, tokenInfo);
        return true;
    }

    @Override
    public boolean onAccountSelected(Activity activity, UserTokenInfo tokenInfo) {
        Logger.logDebug("dana_login", "handleLoginSuccess start:" + tokenInfo.toString());
        // Passing isSDK as false also makes setSdkLoginData report a "loginusers" event tagged
        // with the app channel.
        LoginManager.getInstance().login(activity, tokenInfo, false);
        QihooAccount account = tokenInfo.toQihooAccount();
        Gson gson = new Gson();
        KvStore.instance.put("user_center_data", gson.toJson(account));
        String mobile = account.n();
        // Only whether the value from account.n() is non-null and non-empty is logged, never the
        // value itself.
        Logger.logDebug("LoginAccountListener", " ============ handleLoginSuccess has mobile: " + (mobile != null && !mobile.equals("")));
        return true;
    }

    @Override
    public boolean onFailure(int errorType, int errorCode, String message) {
        Logger.logDebug("dana_login", "handleLoginError :" + errorType + ",errCode:" + errorCode + ",errMsg:" + message);
        return false;
    }

    @Override
    public boolean onStatus(int code, int errorCode, String message) {
        Logger.logDebug("dana_login", "handleRegisterError start:" + errorCode + "," + message);
        return false;
    }
}
