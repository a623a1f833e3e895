package account.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The other login ways offered under each account page (names as in LoginProviderRegistry). A
 * page without its own list gets the default list.
 */
public class LoginMethodConfig {
    private static final LoginMethodConfig INSTANCE = new LoginMethodConfig();

    public static final List<String> DEFAULT_METHODS =
            Arrays.asList("SMS", "PhonePwd", "default_360", "EMS", "weixin", "qq");

    public final Map<String, List<String>> methods = new HashMap<String, List<String>>();

    public static LoginMethodConfig getInstance() {
        return INSTANCE;
    }

    public ArrayList<String> getMethodsFor(String viewName) {
        List<String> list = methods.get(viewName);
        return new ArrayList<String>(list != null ? list : DEFAULT_METHODS);
    }
}
