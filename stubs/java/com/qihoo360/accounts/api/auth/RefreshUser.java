package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.Refusal;
import com.qihoo360.accounts.api.auth.p.StandInAccounts;

/**
 * Stand-in for the accounts SDK's token refresh (a sign-in service, not rebuilt): without the Q/T
 * cookie it answers that the cookie is invalid; for a cookie of an account that the stand-in made
 * in this process it answers that account (StandInAccounts); for any other it answers that the
 * service cannot refresh it, so the caller keeps the session it has.
 */
public class RefreshUser {
    public static final int ERR_TYPE = 10000;
    public static final int ERR_INVALID_QT = 1003;
    public static final int ERR_NO_SERVICE = 20100;

    private final IRefreshListener listener;
    private String ssoTag;
    private String userInfoScene;

    public RefreshUser(Context context, ClientAuthKey authKey, IRefreshListener listener) {
        this.listener = listener;
    }

    public void setSsoTag(String ssoTag) {
        this.ssoTag = ssoTag;
    }

    public void setGetUserInfoScene(String scene) {
        this.userInfoScene = scene;
    }

    public void refresh(String account, String q, String t) {
        refresh(account, q, t, null, null);
    }

    public void refresh(String account, String q, String t, String headIconSize, String userInfoFields) {
        final boolean invalid = TextUtils.isEmpty(q) || TextUtils.isEmpty(t);
        final UserTokenInfo made = StandInAccounts.byCookie(q, t);
        if (made != null && !TextUtils.isEmpty(account)) made.u = account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (invalid) {
                    listener.onInvalidQT(ERR_TYPE, ERR_INVALID_QT, "登录已失效，请重新登录");
                    listener.onInvalidQT("登录已失效，请重新登录");
                } else if (made != null) {
                    listener.onRefreshSuccess(made);
                } else {
                    listener.onRefreshError(ERR_TYPE, ERR_NO_SERVICE, Refusal.MESSAGE);
                }
            }
        });
    }
}
