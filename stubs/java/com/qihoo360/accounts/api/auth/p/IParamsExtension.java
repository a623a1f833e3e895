/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it holds
 * no account and refuses every sign-in request, as a server without accounts would. */
package com.qihoo360.accounts.api.auth.p;

import java.util.Map;

/** Stand-in: extra request parameters added to every account request. */
public interface IParamsExtension {
    Map<String, String> getExtensions(String module);
}
