/*
 * Adds caller-supplied Bundle entries to the extra parameters that the shared ClientAuthKey hands
 * out per module. installBundleParams registers a BundleParamsExtension, and each getExtensions
 * call merges the delegate's map, a fixed ui_ver tag and the bundle's entries.
 */
package account.ui3;

import android.os.Bundle;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.IParamsExtension;

import java.util.HashMap;
import java.util.Map;

public class BundleParams {
    public static void installBundleParams(Bundle extras) {
        ClientAuthKey authKey = ClientAuthKey.getInstance();
        IParamsExtension paramsExtension = authKey.getParamsExtension();
        // Registers only when no extension is set yet, so an existing extension stays in place and
        // repeated calls change nothing.
        if (paramsExtension == null) {
            authKey.setParamsExtension(
                    new BundleParamsExtension(paramsExtension, extras)
            );
        }
    }

    public static class BundleParamsExtension implements IParamsExtension {
        public IParamsExtension delegate;
        public Bundle extras;

        public BundleParamsExtension(IParamsExtension delegate, Bundle extras) {
            this.delegate = delegate;
            this.extras = extras;
        }

        @Override
        public Map<String, String> getExtensions(String module) {
            Map<String, String> extensions = null;
            if (delegate != null) {
                extensions = delegate.getExtensions(module);
            }
            if (extensions == null) {
                extensions = new HashMap<>();
            }

            // Bundle entries are put after this tag, so an extras key named ui_ver replaces it.
            extensions.put("ui_ver", "4.3.0-alert-ui");
            if (extras != null) {
                for (String key : extras.keySet()) {
                    // An exception while reading one key skips only that key; the remaining keys
                    // are still copied.
                    try {
                        String value = extras.getString(key);
                        extensions.put(key, value);
                    } catch (Exception e) {
                        // nothing
                    }
                }
            }

            return extensions;
        }
    }
}
