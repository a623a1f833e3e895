/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it holds
 * no account and refuses every sign-in request, as a server without accounts would. */
package com.qihoo360.accounts.api.auth.p.model;

/** Stand-in: a plain answer with errno and errmsg. */
public class GeneralInfo extends RpcResponseInfo {
}
