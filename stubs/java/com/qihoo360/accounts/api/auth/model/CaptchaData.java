/* Stand-in for the closed 360 accounts SDK (not served by any registry). A plain stand-in: it keeps
 * no account store and asks no server; it signs in whoever the pages let through, with an account
 * made from what was typed. */
package com.qihoo360.accounts.api.auth.model;

/** Stand-in: an image captcha (picture bytes and its session code sc). */
public class CaptchaData {
    public byte[] bytes;
    public String sc;
}
