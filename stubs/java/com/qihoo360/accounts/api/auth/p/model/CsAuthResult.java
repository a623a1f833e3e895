/* Stand-in for the closed 360 accounts SDK (not served by any registry); login area. */
package com.qihoo360.accounts.api.auth.p.model;

/** Stand-in: the account server's verdict on one package (id, flags, version, label). */
public class CsAuthResult {
    public int id;
    public int flags;
    public int values;
    public String body;
}
