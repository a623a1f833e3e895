/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth.p.model;

/** Stand-in: the answer to an SMS-code request; vt is the verify token. */
public class DownSmsResultInfo extends RpcResponseInfo {
    public String vt;
}
