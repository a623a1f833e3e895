/*
 * Holds the process-wide login state in a static instance and that instance's UserSession, and
 * runs login and logout around it. Login enters through login or saveLoginInfo. Both wrap
 * UserTokenInfo as LoginData and pass it through setSdkLoginData to saveUserSdkInfo.
 * saveUserSdkInfo writes the session fields and cookie, persists them, shows a loading dialog, and
 * on a successful user-info sync finishes the activity and broadcasts ACTION_UPDATE_USERINFO.
 * logout clears the cached account JSON, web cookies, the session and its table, history, push
 * alias and certification, then broadcasts ACTION_LOGINOUT. The getters read through the static
 * instance rather than this.
 */
package app.session;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import app.comment.RatingCache;
import app.community.model.EmptyBean;
import app.me.MeHistoryStore;
import app.prefs.KvStore;
import app.profile.MeUserInfoHelper;
import app.route.AppUtils;
import app.route.Logger;
import stats.EventReporter;
import app.ui.BaseApplication;
import app.ui.BroadcastHelper;
import app.view.ResultCallback;
import app.widget.LoadingDialogManager;
import app.widget.ToastUtils;
import community.account.CommunityAccount;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Central login state manager holding tokens and orchestrating login/logout.
 */
public class LoginManager {

    /**
     * Set by the first manager constructed and kept when later ones are built; getInstance and
     * setSdkLoginData fill it only while it is still null.
     */
    public static LoginManager instance;
    /**
     * Replaced with a fresh UserSession on logout; building a UserSession reloads its fields from
     * the user table.
     */
    public UserSession session = null;

    /**
     * Registers itself as the shared instance only if none exists, but it always creates its own
     * session.
     */
    public LoginManager() {
        if (instance == null) {
            instance = this;
        }
        initSession();
    }

    /**
     * Creates the shared manager lazily; a constructor exception is logged, and the current value,
     * possibly null, is returned.
     */
    public static LoginManager getInstance() {
        try {
            if (instance == null) instance = new LoginManager();
        } catch (Exception e) {
            Logger.logDebug("LoginManagerInf", "initLoginManager  Exception:" + e.toString());
        }
        return instance;
    }

    /**
     * The tokens are passed as "Q=qt" and "T=tt" entries, so qt "abc" and tt "def" are stored as
     * "Q=abc;T=def;", and then the fields are written to the user table; nothing happens if either
     * token is empty or there is no shared session.
     */
    public static void setTokens(String qt, String tt) {
        if (instance == null) return;
        if (!TextUtils.isEmpty(qt) && !TextUtils.isEmpty(tt) && instance.session != null) {
            String[] cookies = {"Q=" + qt, "T=" + tt};
            instance.session.saveCookieArray(cookies);
            instance.session.saveUser();
        }
    }

    /**
     * An empty or null id unsets the alias; logout relies on this by passing "".
     */
    public static void bindPushAlias(Context ctx, String accountId) {
        if (!TextUtils.isEmpty(accountId)) {
            PushClientAgent.getInstance().setAlias(ctx, accountId);
        } else {
            PushClientAgent.getInstance().unsetAlias(ctx);
        }
    }

    /**
     * Clears the shared session's fields, its encrypted cookie and the user table, but keeps the
     * same UserSession object.
     */
    public void clearSession() {
        if (instance != null && instance.session != null) {
            instance.session.logoutUser();
        }
    }

    /**
     * Each of these getters returns null when there is no shared manager or no session.
     */
    public String getAccessToken() {
        return (instance != null && instance.session != null)
                ? instance.session.getAccessToken() : null;
    }

    public String getCookie() {
        return (instance != null && instance.session != null)
                ? instance.session.getCookie() : null;
    }

    public String[] getCookieArray() {
        return (instance != null && instance.session != null)
                ? instance.session.getCookieArray() : null;
    }

    /**
     * Builds a new snapshot on every call, so the cookie is decrypted again each time.
     */
    public SdkUserInfo getUserInfo() {
        return (instance != null && instance.session != null)
                ? instance.session.buildUserInfo() : null;
    }

    /**
     * Q and T are parsed out of the stored cookie string; they are not kept as separate fields.
     */
    public String getQToken() {
        return (instance != null && instance.session != null)
                ? instance.session.getQToken() : null;
    }

    public String getAccountId() {
        return (instance != null && instance.session != null)
                ? instance.session.getAccountId() : null;
    }

    public String getTToken() {
        return (instance != null && instance.session != null)
                ? instance.session.getTToken() : null;
    }

    /**
     * Any exception, including one from a null data, is swallowed.
     */
    public final void applyCredentials(LoginData data) {
        try {
            Logger.logDebug("LoginManagerInf", "设置qt");
            setTokens(data.qToken, data.tToken);
        } catch (Exception ignored) {
        }
    }

    public final void initSession() {
        Logger.logDebug("LoginManagerInf", "initLogin");
        if (session == null) session = new UserSession();
    }

    /**
     * Needs an account id, a non-empty decrypted cookie and an access token; a cookie that fails
     * to decrypt reads as null and counts as logged out.
     */
    public boolean isLoggedIn() {
        return instance != null && instance.session != null
                && !TextUtils.isEmpty(instance.session.getAccountId())
                && !TextUtils.isEmpty(instance.session.getCookie())
                && !TextUtils.isEmpty(instance.session.getAccessToken());
    }

    /**
     * All steps run in order inside one try block, so an exception skips the remaining steps,
     * including the broadcast, and is only logged.
     */
    public void logout() {
        try {
            Logger.logDebug("LoginManagerInf", "清了登录状态");
            KvStore.instance.remove("user_center_data");
            clearWebCookies();
            clearSession();
            SessionCache.instance.clear();
            if (instance != null) {
                // The logout hook runs before the session is swapped; the new UserSession then
                // reloads from the table that clearSession has just deleted.
                instance.logoutWithType(4);
                instance.session = new UserSession();
            }
            MeHistoryStore.clearHistory();
            bindPushAlias(BaseApplication.getInstance(), "");
            CertificationUtils.INSTANCE.clearCertification();
            EventReporter.onLogout();
            BroadcastHelper.broadcast("ACTION_LOGINOUT", new Bundle());
        } catch (Exception e) {
            Logger.logDebug("LoginManagerInf", "LoginManager[logout]  error:" + e.toString());
        }
        // Sits outside the first try, so the rating cache is reset even if an earlier step failed;
        // it is replaced with a five-entry LruCache only if one already exists.
        try {
            if (RatingCache.ratingCache != null) {
                RatingCache.ratingCache = new LruCache<>(5);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Checks this manager's own session, not the shared one.
     */
    public void logoutWithType(int type) {
        if (session == null) return;
        notifyLogout(type);
    }

    /**
     * Builds LoginData twice from the same info: once to save the cookie alone, then again for the
     * full path with isSDK set to false.
     */
    public void saveLoginInfo(Activity act, UserTokenInfo info) {
        if (info == null) return;
        try {
            saveCookieFromData(LoginData.from(info));
            setSdkLoginData(act, LoginData.from(info), false);
        } catch (Exception ignored) {
        }
    }

    /**
     * True only when a shared session exists and saveCookieArray kept at least one "Q=" or "T="
     * part.
     */
    public boolean saveCookies(String[] cookies) {
        return instance != null && instance.session != null
                && instance.session.saveCookieArray(cookies);
    }

    public void saveUserSdkInfo(Activity act, LoginData data, boolean isSDK) {
        Logger.logDebug("dana_login", "saveUserSDKInfo satrt:" + data.toString());
        // Invalid data is rejected here, before any field, cookie or table is written.
        if (instance == null || instance.session == null || data.isInvalid()) return;
        boolean firstLogin;
        UserSession session = instance.session;
        if (session != null) {
            // Read before the id is overwritten: true when the session had no account id, for
            // example right after logout.
            firstLogin = TextUtils.isEmpty(session.getAccountId());
            session.setAccountId(data.accountId);
            // saveCookieString keeps only the "Q=" and "T=" parts, and it ignores a cookie that
            // contains no ';'.
            session.saveCookieString(data.cookie);
            session.setAccountName(data.accountName);
            session.setAccessToken(data.accessToken);
            session.setDisplayName(data.displayName);
            session.setMobile(data.mobile);
            // Replaces the table row with these fields and the cookie as it now decrypts.
            session.persistUserToDb();
        } else {
            firstLogin = true;
        }
        Logger.logDebug("dana_login", "保存用户信息");
        // The dialog stays up until syncUserInfo answers. The activity is finished only on
        // success and only if it is still alive.
        LoadingDialogManager.showLoading(act, true);
        // Copied into final locals so the anonymous callbacks can read them.
        boolean finalFirstLogin = firstLogin;
        boolean finalIsSDK = isSDK;
        MeUserInfoHelper.syncUserInfo(BaseApplication.getInstance(), new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                LoadingDialogManager.dismissLoading(act);
                // On success the activity closes, the broadcast carries isRefresh (the isSDK flag)
                // and isFirstLogin, and the community token is ensured; only a first login posts
                // the EmptyBean event, whatever ensureToken reports.
                if (result) {
                    if (act != null && !act.isDestroyed() && !act.isFinishing()) {
                        act.finish();
                    }
                    Logger.logDebug("dana_login", "收到后台返回个人消息的接口信息");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isRefresh", finalIsSDK);
                    bundle.putBoolean("isFirstLogin", finalFirstLogin);
                    BroadcastHelper.broadcast("ACTION_UPDATE_USERINFO", bundle);
                    CommunityAccount.instance.ensureToken(new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            if (finalFirstLogin) {
                                EventBus.getDefault().post(EmptyBean.FACTORY.create());
                            }
                        }
                    });
                } else {
                    // On failure only a toast is shown; the dialog is already dismissed and the
                    // activity stays open.
                    ToastUtils.showToast("获取用户信息失败，请重新登录");
                }
            }
        });
        // Runs as soon as syncUserInfo returns, whether or not its callback has run yet, and binds
        // the alias to the account id saved above.
        String accountId = LoginManager.getInstance().getAccountId();
        bindPushAlias(BaseApplication.getInstance(), accountId);
        try {
            if (RatingCache.ratingCache != null) {
                RatingCache.ratingCache = new LruCache<>(5);
            }
        } catch (Throwable ignored) {
        }
    }

    public void saveCookieFromData(LoginData data) {
        if (instance == null || data == null) return;
        if (!TextUtils.isEmpty(data.cookie) && instance.session != null) {
            instance.session.saveCookieString(data.cookie);
        }
    }

    /**
     * If there is no shared manager, one is created and the Q and T tokens from data are applied
     * first; with isSDK false, a "loginusers" event carrying the app channel is reported; any
     * exception is swallowed.
     */
    public final void setSdkLoginData(Activity act, LoginData data, boolean isSDK) {
        Logger.logDebug("dana_login", "setSdkLoginData start");
        try {
            if (instance == null) {
                instance = new LoginManager();
                instance.applyCredentials(data);
            }
            saveUserSdkInfo(act, data, isSDK);
            if (!isSDK) {
                HashMap<String, String> map = new HashMap<>();
                map.put("channelID", AppUtils.getChannel());
                EventReporter.onEvent("loginusers", map);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A null info is ignored; otherwise this follows the same path as saveLoginInfo without the
     * separate cookie save, and passes the caller's isSDK.
     */
    public void login(Activity act, UserTokenInfo info, boolean isSDK) {
        if (info == null) return;
        try {
            setSdkLoginData(act, LoginData.from(info), isSDK);
        } catch (Exception ignored) {
        }
    }

    public final void notifyLogout(int reason) {
    }

    /**
     * Uses the legacy CookieSyncManager, whose createInstance must run before getInstance().sync()
     * pushes the removal to storage.
     */
    public static void clearWebCookies() {
        Context ctx = BaseApplication.getInstance().getApplicationContext();
        if (ctx == null) return;
        CookieSyncManager.createInstance(ctx.getApplicationContext());
        CookieManager instance = CookieManager.getInstance();
        instance.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}
