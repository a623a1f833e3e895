/*
 * Runs the mob_login flow: login() asks MobAuth for a token and turns the asynchronous result into
 * either a success map or a LoginException for the LoginListener. The listener is kept in the
 * shared callback field, which destroy() clears so that later results are dropped. init() must be
 * given a MobLoginToken channel before loginInfo can be used.
 */
package mobilelogin;

import android.app.Activity;
import android.content.Context;

import com.qihoo360.accounts.api.util.QHStatManager;

import java.util.HashMap;
import java.util.Map;

import auth.LoginChannel;
import auth.LoginException;
import auth.LoginListener;
import auth2.LoginHandler;
import callback.RequestListener;
import error.ErrorResult;
import mobauth.MobAuth;
import push.model.PushEvent;

public class MobLoginHandler extends LoginHandler {

    public MobLoginToken loginInfo;
    public LoginListener callback;

    @Override
    public void login(final Activity activity, final LoginListener listener) {
        // Kept in a field so destroy() can stop late results from reaching the listener.
        callback = listener;
        try {
            // A request that fails synchronously ends up in the catch block below instead of in
            // onFailure.
            MobAuth.requestToken(
                    new RequestListener<PushEvent>() {
                        @Override
                        public void onSuccess(PushEvent pushEvent) {
                            // The success map carries the token, the operator token and the
                            // operator under fixed keys, taken from the event's extra, message and
                            // tag; status code 1 marks success.
                            Map<String, String> data = new HashMap<>();
                            data.put("mobToken", pushEvent.getExtra());
                            data.put("mobOpToken", pushEvent.getMessage());
                            data.put("mobOperator", pushEvent.getTag());
                            if (callback != null) {
                                callback.onSuccess("mob_login", 1, data);
                            }
                        }
                        @Override
                        public void onFailure(ErrorResult errorResult) {

                            String errorMsg = errorResult.toString();
                            Throwable throwable = errorResult.getCause();
                            if (throwable != null) {
                                // Appends the cause's message straight onto errorResult.toString()
                                // with no separator, so "A" and cause "B" give "AB".
                                errorMsg = errorMsg + throwable.getMessage();
                            }
                            // Checks the field after destroy() has cleared it, but reports through
                            // the captured listener.
                            if (callback != null) {
                                listener.onError("mob_login", 3, new LoginException(3004, -1, errorMsg));
                            }
                        }
                    });
        } catch (Exception e) {
            HashMap<String, String> params = new HashMap<>();
            params.put("error", "login authorize excaption:" + e.getMessage());
            // Records the synchronous failure as a statistics event before reporting it, so the
            // event is sent even when the listener has already been cleared.
            QHStatManager.getInstance().onEvent("one_mob_loginOperatorFail_jk",params);
            if (callback != null) {
                callback.onError("mob_login", 3, new LoginException(3004, -1, "login authorize excaption:" + e.getMessage()));
            }

        }
    }

    @Override
    public void init(Context context, LoginChannel info) {
        super.init(context, info);
        // Throws ClassCastException unless the channel handed to this handler is a MobLoginToken.
        loginInfo = (MobLoginToken) info;
    }

    @Override
    public void destroy() {
        callback = null;
    }
}
