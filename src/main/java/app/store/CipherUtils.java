/*
 * Both digests hash the given bytes in one call and pass the result to hex, which writes each byte
 * as two lowercase hex digits.
 */
package app.store;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 and SHA-1 digests as lowercase hex text. */
public final class CipherUtils {
    private CipherUtils() {
    }

    public static String md5(byte[] data) throws NoSuchAlgorithmException {
        return hex(MessageDigest.getInstance("MD5").digest(data));
    }

    public static String sha(byte[] data) throws NoSuchAlgorithmException {
        return hex(MessageDigest.getInstance("SHA-1").digest(data));
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // High nibble first, so byte 0x0A becomes "0a" and keeps its leading zero.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
