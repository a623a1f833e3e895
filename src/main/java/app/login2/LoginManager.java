/*
 * Static facade for the account module. init stores the Application, initializes the client auth
 * key, registers the login channels and initializes the SIM-card, assets and provider helpers. The
 * token and user getters read the app.session LoginManager singleton. refreshToken sends those
 * stored values through a RefreshUser request whose success logs the session in again. The page
 * openers take their options from AuthUiConfigFactory and use the flags held by
 * SimCardLoginManager to choose between a carrier one-tap page and the SMS login page.
 */
package app.login2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

import app.carrier.CmLoginConfig;
import app.carrier.CmLoginHandler;
import app.login.ct.CtAuthTask;
import app.login.ct.CtLoginConfig;
import app.login3.SimCardLoginManager;
import app.login3.TelephoneUtils;
import app.res.AccountNavigator;
import app.resource.AssetsReader;
import app.route.Logger;
import app.session.LoginCallbackAdapter;
import app.unicom.UnicomAuthenticator;
import app.unicom.UnicomToken;
import app.view.ResultCallback;
import com.qihoo.wargame.usercenter.db.UserDataBase;
import auth.WeixinChannel;
import auth2.QqConfig;
import auth2.QqLoginHandler;
import auth2.WechatLoginHandler;
import mobilelogin.MobLoginHandler;
import mobilelogin.MobLoginToken;
import provider.ProviderHolder;

/**
 * 账号模块管理类
 */
public class LoginManager {
    /**
     * Returns true only for code 2000, after logging out the session if one is active; every other
     * code returns false and changes nothing.
     */
    public static boolean handleErrorCode(int code){
        if (2000 == code) {
            if (app.session.LoginManager.getInstance().isLoggedIn()) {
                app.session.LoginManager.getInstance().logout();
            }
            Logger.logDebug("UserLoginInf", "用户密码被改了！");
            return true;
        }
        return false;
    }
    /**
     * 初始化
     */
    public static void init(Application application) {
        // Kept in the public static field below, which stays null until init runs.
        LoginManager.application = application;
        ClientAuthKey.initialize(application, "YOUR_APP_ID", "YOUR_APP_KEY");
        // Exceptions here are logged and the remaining steps are skipped; an exception from
        // ClientAuthKey.initialize above is not caught and reaches the caller.
        try {
            // This is the first step inside the try, so if the database init throws, no channel is
            // registered and the later helpers are not initialized.
            UserDataBase.init(application);
            auth.LoginManager loginManager = auth.LoginManager.getInstance(application.getApplicationContext());
            // Each channel pairs a key with a config object and with the handler's class name,
            // which is passed as a string rather than an instance.
            loginManager.registerChannel("weixin", new WeixinChannel("YOUR_WEIXIN_APP_ID"), WechatLoginHandler.class.getName(), false);
            loginManager.registerChannel("qq", new QqConfig("YOUR_QQ_APP_ID"), QqLoginHandler.class.getName(), false);
            // The carrier one-tap channels that the pre-login and the one-tap pages look up.
            loginManager.registerChannel("cm_login", new CmLoginConfig("YOUR_CM_APP_ID", "YOUR_CM_APP_KEY"), CmLoginHandler.class.getName(), false);
            loginManager.registerChannel("ct_login", new CtLoginConfig("YOUR_CT_APP_ID", "YOUR_CT_APP_KEY"), CtAuthTask.class.getName(), false);
            loginManager.registerChannel("cu_login", new UnicomToken("YOUR_CU_APP_ID"), UnicomAuthenticator.class.getName(), false);
            loginManager.registerChannel("mob_login", new MobLoginToken("YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET"), MobLoginHandler.class.getName(), false);
            // The isCtLogin, isCmLogin, isCuLogin and phoneNumber fields that toUmcLogin and
            // toUmcLoginPage read belong to the helper initialized here.
            SimCardLoginManager.init(application);
            AssetsReader.init(application);
            ProviderHolder.init();
        } catch (Exception e) {
            Logger.logDebug("UserLoginInf", "init failed: " + e);
        }
    }

    /**
     * Set by init and null before it runs.
     */
    public static Application application;


    /**
     * The listener is built before the empty-token check, but with no stored access token the
     * method returns without calling refresh and without calling the callback.
     */
    public static void refreshToken(final Context context, final ResultCallback callback) {
        Logger.logDebug("UserLoginInf", "refresh");
        RefreshUser refreshUser = new RefreshUser(context, ClientAuthKey.getInstance(), new IRefreshListener() {
            @Override
            public void onInvalidQT(int errorType, int errorCode, String errorMessage) {
                Logger.logDebug("UserLoginInf", "onInvalidQT");
                Logger.logDebug("UserLoginInf", "onInvalidQT：" + errorType + "," + errorCode + "," + errorMessage);
            }

            @Override
            public void onInvalidQT(String errorMessage) {
                Logger.logDebug("UserLoginInf", "onInvalidQT：" + errorMessage);
                if(callback != null){
                    // This is the only listener path that reports to the callback, and it reports
                    // false.
                    callback.onResult(false);
                }
            }

            @Override
            public void onRefreshError(int errorType, int errorCode, String errorMessage) {
                // Refresh errors are only logged and the callback is not told.
                Logger.logDebug("UserLoginInf", "onRefreshError：" + errorType + "," + errorCode + "," + errorMessage);
            }

            @Override
            public void onRefreshSuccess(UserTokenInfo userTokenInfo) {
                Logger.logDebug("UserLoginInf", "onRefreshSuccess");
                // Logs the session in with the new tokens; the third argument is true when no
                // callback was passed and false otherwise.
                app.session.LoginManager.getInstance().login(null, userTokenInfo, callback == null);
            }
        });
        if (TextUtils.isEmpty(LoginManager.getAccessToken())) {
            Logger.logDebug("UserLoginInf", "is empty");
            return;
        }
        // Sends the stored access token, the Q token as the refresh token and the T token as the
        // scope, all read from the session singleton.
        refreshUser.refresh(LoginManager.getAccessToken(), LoginManager.getRefreshToken(), LoginManager.getScope());
    }

    /**
     * The getters below read the app.session LoginManager singleton under different names: getUid
     * returns its cookie, getRefreshToken its Q token, getNickname its account id and getScope its
     * T token.
     */
    public static String getAccessToken() {
        return app.session.LoginManager.getInstance().getAccessToken();
    }

    public static String getUid() {
        return app.session.LoginManager.getInstance().getCookie();
    }

    public static String getRefreshToken() {
        return app.session.LoginManager.getInstance().getQToken();
    }

    public static String getNickname() {
        return app.session.LoginManager.getInstance().getAccountId();
    }

    public static String getScope() {
        return app.session.LoginManager.getInstance().getTToken();
    }

    public static boolean isLoggedIn() {
        return app.session.LoginManager.getInstance().isLoggedIn();
    }

    /**
     * Opens the SMS login page with the default options plus the three legal links, single-space
     * subtitles, a new LoginCallbackAdapter and request code 161; the one-tap methods also fall
     * back to this page.
     */
    public static void openAgreementPage(Activity context) {
        AccountNavigator.startSmsLoginPage(context, AuthUiConfigFactory.buildDefaultConfig()
                .setLegalUrls(
                        "https://policy.example/policy.html#/serviceAgreement",
                        "https://policy.example/policy.html#/privacyPolicy",
                        "https://policy.example/policy.html#/childrenPolicy"
                )
                .setPhoneLoginSubTitle(" ")
                .setLoginSubTitle(" ")
                .setUmcLoginSubTitle(" ")
                .setPhonePwdSubTitle(" ")
                .build(), new LoginCallbackAdapter(), 161);
    }

    public static void toUmcLogin(Activity context) {
        // Returns without doing anything for a null, finishing or destroyed activity, so no page
        // is started from it.
        if (null == context || context.isFinishing() || context.isDestroyed()) {
            return;
        }
        // A value of -1 means there is no usable SIM card; any other value only moves on to the
        // flag check below.
        int userOperatorMark = TelephoneUtils.getUsableOperator(context);
        //没有可用的sim卡
        if (userOperatorMark == -1) {
            Logger.logDebug("UserLoginInf", "toUMCLoginByAll 没有可用的sim卡");
            LoginManager.openAgreementPage(context);
        } else {
            Logger.logDebug("UserLoginInf", "toUMCLoginPage isCt:" + SimCardLoginManager.isCtLogin);
            Logger.logDebug("UserLoginInf", "toUMCLoginPage isCm:" + SimCardLoginManager.isCmLogin);
            Logger.logDebug("UserLoginInf", "toUMCLoginPage isCu:" + SimCardLoginManager.isCuLogin);
            Logger.logDebug("UserLoginInf", "toUMCLoginPage number:" + SimCardLoginManager.phoneNumber);
            // Any one of the three prefetch flags is enough here; toUmcLoginPage then decides
            // which page to open.
            if (SimCardLoginManager.isCmLogin || SimCardLoginManager.isCuLogin || SimCardLoginManager.isCtLogin) {
                LoginManager.toUmcLoginPage(context);
            } else {
                Logger.logDebug("UserLoginInf", "toUMCLoginByAll 没有预取到运营商号码");
                LoginManager.openAgreementPage(context);
            }

        }
    }

    /**
     * Unlike toUmcLogin, this method does not check the activity's state before it starts a page.
     */
    public static void toUmcLoginPage(Activity context) {
        Logger.logDebug("UserLoginInf", "toUMCLoginPage isCt:" + SimCardLoginManager.isCtLogin);
        Logger.logDebug("UserLoginInf", "toUMCLoginPage isCm:" + SimCardLoginManager.isCmLogin);
        Logger.logDebug("UserLoginInf", "toUMCLoginPage isCu:" + SimCardLoginManager.isCuLogin);
        Logger.logDebug("UserLoginInf", "toUMCLoginPage number:" + SimCardLoginManager.phoneNumber);
        // The flags are checked in the order ct, cm, cu, so with both isCmLogin and isCtLogin set
        // the ct page opens; each carrier page also receives SimCardLoginManager.phoneNumber.
        if (SimCardLoginManager.isCtLogin) {
            AccountNavigator.startUmcCtLoginPage(context, AuthUiConfigFactory.buildDefaultConfig()
                            .setPhoneLoginSubTitle(" ")
                            .setLoginSubTitle(" ")
                            .setUmcLoginSubTitle(" ")
                            .setLegalUrls(
                                    "https://policy.example/policy.html#/serviceAgreement",
                                    "https://policy.example/policy.html#/privacyPolicy",
                                    "https://policy.example/policy.html#/childrenPolicy"
                            )
                            .setPhonePwdSubTitle(" ")
                            .build(), SimCardLoginManager.phoneNumber, new LoginCallbackAdapter(),
                    161);
        } else if (SimCardLoginManager.isCmLogin) {
            AccountNavigator.startUmcCmLoginPage(context, AuthUiConfigFactory.buildDefaultConfig().
                    setPhoneLoginSubTitle(" ")
                    .setLoginSubTitle(" ")
                    .setUmcLoginSubTitle(" ")
                    .setLegalUrls(
                            "https://policy.example/policy.html#/serviceAgreement",
                            "https://policy.example/policy.html#/privacyPolicy",
                            "https://policy.example/policy.html#/childrenPolicy"
                    )
                    .setPhonePwdSubTitle(" ")
                    .build(), SimCardLoginManager.phoneNumber, new LoginCallbackAdapter(), 161);
        } else if (SimCardLoginManager.isCuLogin) {
            AccountNavigator.startUmcCuLoginPage(context, AuthUiConfigFactory.buildDefaultConfig().setPhoneLoginSubTitle(" ").setLoginSubTitle(" ").setUmcLoginSubTitle(" ").setLegalUrls(
                    "https://policy.example/policy.html#/serviceAgreement",
                    "https://policy.example/policy.html#/privacyPolicy",
                    "https://policy.example/policy.html#/childrenPolicy"
            ).setPhonePwdSubTitle(" ").build(), SimCardLoginManager.phoneNumber, new LoginCallbackAdapter(), 161);
        } else {
            // With no flag set, it falls back to the SMS login page.
            LoginManager.openAgreementPage(context);
        }
    }

    /**
     * Opens the account-cancellation web page with the default options and single-space subtitles
     * but no legal links; the result returns under the caller's requestCode, and the three
     * trailing parameters are empty strings.
     */
    public static void cancelAccount(Activity context, int requestCode) {
        AccountNavigator.startWebPageWithParams(context, AuthUiConfigFactory.buildDefaultConfig().setPhoneLoginSubTitle(" ").setLoginSubTitle(" ").setUmcLoginSubTitle(" ").setPhonePwdSubTitle(" ").build(),
                requestCode, "注销账号", "https://account.example/cancel/wap?client=app&appJumpNotify=1", "", "", "");
    }

    public static void prepareLogin(Activity activity) {
    }


}
