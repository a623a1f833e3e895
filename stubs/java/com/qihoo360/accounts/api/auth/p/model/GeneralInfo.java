/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth.p.model;

/** Stand-in: a plain answer with errno and errmsg. */
public class GeneralInfo extends RpcResponseInfo {
}
