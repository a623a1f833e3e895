/*
 * Wraps a LoginListener so that each login outcome (cancel, error or success) first logs the
 * session manager out, then forwards the event to the wrapped listener. The delegate is cleared
 * after forwarding, so only the first outcome reaches the wrapped listener; later outcomes still
 * call logout.
 */
package app.callback;

import java.util.Map;

import auth.LoginListener;
import auth.LoginException;
import auth.LoginManager;

public class GuardedCallback implements LoginListener {
    public LoginManager session;
    public LoginListener delegate;

    public GuardedCallback(LoginManager sessionManager, LoginListener loginListener) {
        this.session = sessionManager;
        this.delegate = loginListener;
    }

    @Override
    public void onCancel(String channel, int action) {
        releaseSession();
        LoginListener loginListener = this.delegate;
        if (loginListener != null) {
            loginListener.onCancel(channel, action);
        }
        this.delegate = null;
    }

    @Override
    public void onError(String channel, int action, LoginException loginException) {
        releaseSession();
        LoginListener loginListener = this.delegate;
        if (loginListener != null) {
            loginListener.onError(channel, action, loginException);
        }
        this.delegate = null;
    }

    @Override
    public void onSuccess(String channel, int action, Map<String, String> params) {
        releaseSession();
        LoginListener loginListener = this.delegate;
        if (loginListener != null) {
            loginListener.onSuccess(channel, action, params);
        }
        this.delegate = null;
    }

    /**
     * This runs on every outcome and never clears the session field, so each callback calls logout
     * again.
     */
    public final void releaseSession() {
        LoginManager sessionManager = this.session;
        if (sessionManager != null) {
            sessionManager.logout();
        }
    }
}
