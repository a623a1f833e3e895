package app.callback;

import java.util.Map;

import auth.LoginListener;
import auth.LoginException;
import auth.LoginManager;

/**
 * Every callback logs the session out first and then forwards to the delegate. The delegate is
 * cleared afterwards, so at most one callback reaches it, while logout repeats on every call.
 */
public class GuardedCallback implements LoginListener {
    public LoginManager session;
    public LoginListener delegate;

    public GuardedCallback(LoginManager sessionManager, LoginListener loginListener) {
        this.session = sessionManager;
        this.delegate = loginListener;
    }

    @Override
    public void onCancel(String str, int i) {
        releaseSession();
        LoginListener loginListener = this.delegate;
        if (loginListener != null) {
            loginListener.onCancel(str, i);
        }
        this.delegate = null;
    }

    @Override
    public void onError(String str, int i, LoginException loginException) {
        releaseSession();
        LoginListener loginListener = this.delegate;
        if (loginListener != null) {
            loginListener.onError(str, i, loginException);
        }
        this.delegate = null;
    }

    @Override
    public void onSuccess(String str, int i, Map<String, String> map) {
        releaseSession();
        LoginListener loginListener = this.delegate;
        if (loginListener != null) {
            loginListener.onSuccess(str, i, map);
        }
        this.delegate = null;
    }

    public final void releaseSession() {
        LoginManager sessionManager = this.session;
        if (sessionManager != null) {
            sessionManager.logout();
        }
    }
}
