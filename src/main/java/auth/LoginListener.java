/*
 * Callbacks for a login attempt's success with result parameters, cancellation, or error, each
 * tagged with a channel name and an action code.
 */
package auth;

import java.util.Map;

public interface LoginListener {

    void onSuccess(String channel, int action, Map<String, String> params);

    void onCancel(String channel, int action);

    void onError(String channel, int action, LoginException e);
}
