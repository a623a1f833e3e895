/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth.p;

import java.util.Map;

/** Stand-in: extra request parameters added to every account request. */
public interface IParamsExtension {
    Map<String, String> getExtensions(String module);
}
