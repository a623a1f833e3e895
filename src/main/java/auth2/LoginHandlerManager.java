/*
 * Maps login channel names to handler class names and caches handler instances built from them by
 * reflection. setHandlerClass registers or changes a channel's class and can create the instance
 * at once. findHandler returns a cached or newly built handler, initialised with the registry's
 * config for that channel.
 */
package auth2;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import auth.ChannelRegistry;
import auth.LoginChannel;

public class LoginHandlerManager {

    public Context context;
    /**
     * 接收事件的handler的缓存
     */
    public Map<String, LoginHandler> handlers = new HashMap<>();
    /**
     * 渠道名称与Handler类名的对应关系
     */
    public Map<String, String> getHandler = new HashMap<>();

    public LoginHandlerManager(Context context) {
        this.context = context;
    }

    /**
     * The class needs a public no-arg constructor and must extend LoginHandler. Any failure,
     * including a missing class or a null name, returns null instead of throwing.
     */
    public final LoginHandler createHandler(String handlerClasName) {
        LoginHandler handler = null;
        try {
            Class cls = Class.forName(handlerClasName);
            if (cls != null) {
                handler = (LoginHandler) cls.newInstance();
            }
        } catch (Exception ex) {
            new StringBuilder().append(handlerClasName).append(" not found");
        }
        return handler;
    }

    /**
     * 根据渠道名称，查找并构造Hnadler
     */
    public LoginHandler findHandler(String channelName) {
        LoginHandler handler = handlers.get(channelName);
        if (handler == null) {
            // A key that is present with a null value marks a remembered failure, so creation is
            // not retried.
            if (!handlers.keySet().contains(channelName)) {
                handler = createHandler(getHandler.get(channelName));
            }
        }

        // init runs on every lookup, whether the handler is cached or new, so it always gets the
        // registry's current config.
        if (handler != null) {
            LoginChannel config = ChannelRegistry.get(channelName);
            handler.init(context, config);
        }
        // Null results are stored too, which is what lets a failed channel skip creation on later
        // lookups.
        handlers.put(channelName, handler);
        return handler;
    }

    /**
     * 设置事件Handler，按渠道名称指定渠道的callback所在的类
     *
     * @param channelName  渠道名称
     * @param handlerClass 完整的Handler类名，这里是一个LoginHandler的子类
     */
    public void setHandlerClass(String channelName, String handlerClass, boolean create) {
        if (TextUtils.isEmpty(handlerClass) || TextUtils.isEmpty(channelName))
            return;

        // 如果未发生变化，不处理
        if (handlerClass.equals(getHandler.get(channelName))) {
            if (create) {
                LoginHandler handler = handlers.get(channelName);
                if (handler == null) {
                    handlers.put(channelName, createHandler(handlerClass));
                }
            }
            return;
        }
        getHandler.put(channelName, handlerClass);
        if (create) {
            LoginHandler handler = createHandler(handlerClass);
            handlers.put(channelName, handler);
        } else if (handlers.get(channelName) == null) {
            // Dropping a null entry lets the next findHandler retry creation with the newly set
            // class.
            handlers.remove(channelName);
        }
    }
}
