/*
 * Keeps one process-wide map from channel name to LoginChannel. register stores a name the first
 * time it is seen and replaces an existing entry only when override is true; get returns the
 * stored channel or null.
 */
package auth;

import java.util.HashMap;
import java.util.Map;

public class ChannelRegistry {
    public static Map<String, LoginChannel> channels = new HashMap<>();

    public static void register(String channelName, LoginChannel channel, boolean override) {
        LoginChannel originChannel = channels.get(channelName);
        if (originChannel == null) {
            channels.put(channelName, channel);
        } else if (override) {
            channels.put(channelName, channel);
        }
    }

    public static LoginChannel get(String channelName) {
        return channels.get(channelName);
    }
}
