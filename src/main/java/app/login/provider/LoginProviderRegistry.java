/*
 * Maps each login-method name to its provider class and builds a fresh provider by reflection on
 * request; one shared registry is created lazily and filled by its constructor.
 */
package app.login.provider;

import java.util.HashMap;
import java.util.Map;

public class LoginProviderRegistry {

    public Map<String, Class<? extends LoginProvider>> providers;

    /**
     * Unknown ids return null, and any reflection failure, such as a missing public no-arg
     * constructor, is swallowed and also returns null; each call yields a new object.
     */
    public LoginProvider createProvider(String providerId) {
        try {
            Class<? extends LoginProvider> clazz = providers.get(providerId);
            if (clazz == null) {
                return null;
            }
            return clazz.newInstance();
        } catch (Exception e) {
        }
        return null;
    }

    public LoginProviderRegistry() {
        registerProviders();
    }

    public static LoginProviderRegistry getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Class initialization creates the instance once, on the first getInstance call.
     */
    public static class InstanceHolder {
        public static final LoginProviderRegistry instance = new LoginProviderRegistry();
    }

    public final void registerProviders() {
        if (providers == null) {
            providers = new HashMap<String, Class<? extends LoginProvider>>();
        }

        // Each key equals the getName() of the class it maps to, and put replaces any earlier
        // entry under the same key.
        providers.put("SMS", SmsProvider.class);
        providers.put("PhonePwd", PhonePwdProvider.class);
        providers.put("default_360", Default360Provider.class);
        providers.put("EMS", EmsProvider.class);
        providers.put("ct_login", ChinaTelecomProvider.class);
        providers.put("cm_login", ChinaMobileProvider.class);
        providers.put("cu_login", ChinaUnicomProvider.class);
        providers.put("Sina", SinaProvider.class);
        providers.put("weixin", WeixinProvider.class);
        providers.put("qq", QqProvider.class);
        providers.put("zhifubao", ZhifubaoProvider.class);
    }
}
