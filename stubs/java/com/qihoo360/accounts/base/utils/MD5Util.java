/* Stand-in for the accounts SDK's MD5 helper (closed SDK, not served). */
package com.qihoo360.accounts.base.utils;

import java.security.MessageDigest;

/** Stand-in: the lower-case hex MD5 of a string. */
public class MD5Util {
    public static String getMD5code(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
