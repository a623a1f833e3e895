/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it holds
 * no account and refuses every sign-in request, as a server without accounts would. */
package com.qihoo360.accounts.api.auth.p.model;

/** Stand-in: the answer to an SMS-code request; vt is the verify token. */
public class DownSmsResultInfo extends RpcResponseInfo {
    public String vt;
}
