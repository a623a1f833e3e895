/*
 * Lets an entry screen close itself with the account once a login or register page it opened
 * succeeds. init registers a local broadcast receiver for ACTION_ACCOUNT_DONE, and the pages are
 * given a ListenerWrapper whose success callbacks broadcast the account. The receiver copies that
 * account into a RESULT_OK result and finishes the activity. init must run after activity is set,
 * and destroy unregisters the receiver; failures and status updates reach only the caller's
 * listener and leave the screen open.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import app.host.ResultListener2;
import core.presenter.BasePresenter;

/**
 * The overseas login entry: the login and register pages it opens report a signed-in account back
 * through ListenerWrapper, and the entry screen then closes with that account as its result.
 */
public class OverseasLoginPresenter extends BasePresenter<Object> {
    /**
     * Sender and receiver both use LocalBroadcastManager with this action, so the broadcast stays
     * inside the app process.
     */
    public static final String ACTION_ACCOUNT_DONE = "com.qihoo360.accounts.overseas.ACCOUNT_DONE";

    public Activity activity;
    public BroadcastReceiver receiver;

    public OverseasLoginPresenter() {
    }

    public OverseasLoginPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * activity is the broadcast context here and in destroy, so it must be set first, through the
     * one-argument constructor; args are not read.
     */
    public void init(Bundle args) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent data = new Intent();
                // The account arrives under the extra "data" and leaves under the same key in a
                // new intent, which becomes the activity's result.
                QihooAccount account = intent.getParcelableExtra("data");
                data.putExtra("data", account);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        };
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(ACTION_ACCOUNT_DONE));
    }

    /**
     * Nulling receiver after unregistering makes a second call, or a call before init, do nothing.
     */
    public void destroy() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Handed to the pages in place of the caller's listener: the caller's listener answers first,
     * and a signed-in account also closes the entry screen.
     */
    public static class ListenerWrapper implements ResultListener2 {
        /**
         * May be null; every callback then reports false without calling anything.
         */
        public final ResultListener2 listener;

        public ListenerWrapper(ResultListener2 listener) {
            this.listener = listener;
        }

        private static void notifyDone(Activity activity, UserTokenInfo tokenInfo) {
            Intent intent = new Intent(ACTION_ACCOUNT_DONE);
            intent.putExtra("data", tokenInfo.toQihooAccount());
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }

        @Override
        public boolean onLoginSuccess(Activity activity, UserTokenInfo tokenInfo) {
            // The caller's listener answers before the broadcast is sent; with no listener the
            // call reports false but still closes the entry screen.
            boolean handled = listener != null && listener.onLoginSuccess(activity, tokenInfo);
            notifyDone(activity, tokenInfo);
            return handled;
        }

        @Override
        public boolean onAccountSelected(Activity activity, UserTokenInfo tokenInfo) {
            boolean handled = listener != null && listener.onAccountSelected(activity, tokenInfo);
            notifyDone(activity, tokenInfo);
            return handled;
        }

        @Override
        public boolean onFailure(int errorCode, int errorType, String errorMessage) {
            // Forwarded only: no broadcast is sent, so the entry screen stays open after a
            // failure.
            return listener != null && listener.onFailure(errorCode, errorType, errorMessage);
        }

        @Override
        public boolean onStatus(int status, int subStatus, String data) {
            return listener != null && listener.onStatus(status, subStatus, data);
        }
    }
}
