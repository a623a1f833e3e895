/*
 * Singleton that runs one login at a time. login first calls logout, records the channel name and
 * wraps the listener in GuardedCallback. It then asks auth2.LoginHandlerManager for the handler of
 * that channel and starts it with the activity. onActivityResult forwards results to the handler
 * of the last recorded channel. registerChannel fills ChannelRegistry and configures the handler
 * factory; logout and release destroy the current handler and clear the name and listener.
 */
package auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.callback.GuardedCallback;

public class LoginManager {

    public auth2.LoginHandlerManager channelFactory;
    public static LoginManager instance = null;

    public Context appContext;
    public String channelName = null;
    public LoginListener listener = null;

    public LoginManager(Context context) {
        // Only the application context is kept, because the static instance outlives any activity
        // it was created from.
        appContext = context.getApplicationContext();
        channelFactory = new auth2.LoginHandlerManager(appContext);
    }

    /**
     * A new instance is built when none exists or when the stored one has no factory; otherwise
     * the context passed on later calls is ignored.
     */
    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null || instance.channelFactory == null) {
            instance = new LoginManager(context);
        }
        return instance;
    }

    public void logout() {
        if (channelName != null) {
            auth2.LoginHandler channel = getChannel(channelName);
            if (channel != null) {
                // Errors from the channel's destroy are swallowed, so local state below is still
                // cleared.
                try {
                    channel.destroy();
                } catch (Throwable e) {
                    // ignore
                }
            }
        }
        channelName = null;
        listener = null;
    }

    public auth2.LoginHandler getChannel(String channel) {
        if (channelFactory != null) {
            return channelFactory.findHandler(channel);
        }

        return null;
    }

    public void login(Activity activity, String channel, LoginListener listener) {
        // Tearing down the previous session first means the earlier handler is destroyed and its
        // listener dropped before the new ones are recorded.
        logout();

        this.channelName = channel;
        this.listener = new GuardedCallback(this, listener);
        final auth2.LoginHandler channelHandler = getChannel(channel);
        if (channelHandler == null) {
            // A channel without a handler is reported at once through the wrapped listener, with
            // action 3, default code 30000 and code 35002.
            this.listener.onError(channelName, 3, new LoginException(30000, 35002, channel + " not be configed."));
        } else {
            channelHandler.login(activity, this.listener);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final auth2.LoginHandler channelHandler = getChannel(channelName);
        if (channelHandler != null) {
            channelHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void registerChannel(String channelName, LoginChannel channel, String sharedKey, boolean override) {
        // The registry call passes false, so an existing registry entry is kept. The override flag
        // only reaches the handler factory.
        ChannelRegistry.register(channelName, channel, false);
        channelFactory.setHandlerClass(channelName, sharedKey, override);
    }

    public void release() {
        logout();
    }
}
