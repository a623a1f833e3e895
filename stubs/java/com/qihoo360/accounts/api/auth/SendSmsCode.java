/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.util.Log;

import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.Refusal;
import com.qihoo360.accounts.api.auth.p.StandInAccounts;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;

/** Stand-in: requests an SMS code; it answers that the code was sent (no SMS leaves). */
public class SendSmsCode {
    public static class Builder {
        private final Context context;
        private ISendSmsCodeListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder clientAuthKey(ClientAuthKey key) {
            return this;
        }

        public Builder condition(String condition) {
            return this;
        }

        public Builder smsScene(String scene) {
            return this;
        }

        public Builder listener(ISendSmsCodeListener listener) {
            this.listener = listener;
            return this;
        }

        public SendSmsCode build() {
            return new SendSmsCode(listener);
        }
    }

    private final ISendSmsCodeListener listener;
    private boolean voice;

    SendSmsCode(ISendSmsCodeListener listener) {
        this.listener = listener;
    }

    public void setVoiceEnable(boolean voice) {
        this.voice = voice;
    }

    public void send(String account, String... captchaAndTokens) {
        final UserTokenInfo made = StandInAccounts.make(account);
        Log.i("SendSmsCode", (made == null ? "refused a code" : "sent a code") + " for " + account);
        Refusal.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (made == null) {
                    listener.onSmsCodeError(Refusal.ERRNO, Refusal.SUB_ERRNO, Refusal.MESSAGE);
                    return;
                }
                DownSmsResultInfo info = new DownSmsResultInfo();
                info.from(StandInAccounts.answer(made));
                info.vt = made.vt;
                listener.onSmsCodeSuccess(info);
            }
        });
    }
}
