/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it holds
 * no account and refuses every sign-in request, as a server without accounts would. */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.util.Log;

import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.Refusal;

/** Stand-in: requests an SMS code. The service sends none and refuses. */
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
        Log.i("SendSmsCode", "refused a code for " + account);
        Refusal.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSmsCodeError(Refusal.ERRNO, Refusal.SUB_ERRNO, Refusal.MESSAGE);
                }
            }
        });
    }
}
