/*
 * Runs callbacks on the main thread. sendWithCallback creates one Handler on the main Looper the
 * first time it is needed, wraps a message carrying the caller's what code together with a
 * Handler.Callback, and posts it. When the handler runs the message, it unwraps it and calls the
 * callback with the inner message.
 */
package app.store;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainThreadHandler {

    public static final class WrappedMessage {

        public final Message message;
        public final Handler.Callback callback;

        public WrappedMessage(Message message, Handler.Callback callback) {
            this.message = message;
            this.callback = callback;
        }
    }

    /**
     * The outer message only carries the pair in obj; its own what stays 0, and the inner message
     * is never sent by itself.
     */
    public static Message wrap(Message message, Handler.Callback callback) {
        Message wrapped = new Message();
        wrapped.obj = new WrappedMessage(message, callback);
        return wrapped;
    }

    public static Handler mainHandler;

    /**
     * Synchronized so that concurrent first calls build a single handler; later calls find it
     * non-null and do nothing.
     */
    public synchronized static void ensureHandler() {
        if (mainHandler == null) {
            createHandler();
        }
    }


    public static boolean sendWithCallback(int what, Handler.Callback callback) {
        ensureHandler();
        Message msg = obtainMessage(what, callback);
        return mainHandler.sendMessage(msg);
    }


    public static Message obtainMessage(int id, Handler.Callback callback) {
        Message message = new Message();
        message.what = id;
        Message msg = wrap(message, callback);
        return msg;
    }

    public static void dispatch(Message wrapped) {
        // Assumes obj is a WrappedMessage, so any other message posted to mainHandler fails here
        // with ClassCastException; a null callback makes the message a no-op.
        WrappedMessage wrappedMessage = (WrappedMessage) wrapped.obj;
        Message msg = wrappedMessage.message;
        Handler.Callback callback = wrappedMessage.callback;
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }

    public static void handleWrapped(Message wrapped) {
        dispatch(wrapped);
    }

    public static void createHandler() {
        mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message wrapped) {
                MainThreadHandler.handleWrapped(wrapped);
                return false;
            }
        });
    }
}
