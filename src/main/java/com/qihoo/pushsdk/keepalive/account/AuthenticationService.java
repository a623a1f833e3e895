/*
 * Builds a StubAuthenticator when the service is created and hands its binder to any client that
 * binds, which lets the account framework reach it.
 */
package com.qihoo.pushsdk.keepalive.account;

import android.accounts.AbstractAccountAuthenticator;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo.pushsdk.utils.LogUtils;

import app.sync.StubAuthenticator;

/**
 * A service that carries an
 * {@link AbstractAccountAuthenticator} in its {@link Service#onBind} response.
 */
public class AuthenticationService extends Service {

    public static final String TAG = AuthenticationService.class.getSimpleName();
    /**
     * onCreate sets this before any bind, so onBind returns null only if construction never
     * completed.
     */
    public StubAuthenticator authenticator = null;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d(TAG, "onBind");
        return authenticator == null ? null : authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        LogUtils.d(TAG, "AuthenticationService onCreate");
        super.onCreate();
        this.authenticator = new StubAuthenticator(this);
    }
}
