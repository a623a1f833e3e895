package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

/**
 * Stand-in for the accounts SDK's token refresh (a sign-in service, not rebuilt). It never makes
 * up a user: without the Q/T cookie it answers that the cookie is invalid, otherwise that the
 * sign-in service cannot be reached, so the caller keeps the session it has.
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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (invalid) {
                    listener.onInvalidQT(ERR_TYPE, ERR_INVALID_QT, "invalid Q/T");
                    listener.onInvalidQT("invalid Q/T");
                } else {
                    listener.onRefreshError(ERR_TYPE, ERR_NO_SERVICE, "sign-in service not available");
                }
            }
        });
    }
}
