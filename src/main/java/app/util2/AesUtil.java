/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, using a key and IV
 * supplied by the caller and carrying the ciphertext as Base64. Decryption needs the same key and
 * IV that encryption used; randomIv makes a fresh 16-byte IV for that.
 */
package app.util2;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    public static String encrypt(byte[] key, String clearData, byte[] iv) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key must be 16, 24 or 32 bytes and the IV 16 bytes, otherwise init throws and
            // null is returned.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(clearData.getBytes("utf-8"));
            // Example: 5 bytes of text pad to one 16-byte block, which Base64.DEFAULT renders as
            // 24 characters followed by a line break.
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(byte[] key, String encryptedData, byte[] iv) {
        try {
            byte[] encrypted = Base64.decode(encryptedData, Base64.DEFAULT);
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] decrypted = cipher.doFinal(encrypted);
            return new String(decrypted, "utf-8");
        } catch (Exception e) {
            // Base64, key, IV and padding failures all end here as null, so callers cannot tell
            // them apart.
            return null;
        }
    }

    public static byte[] randomIv() {
        byte[] iv = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(iv);
        return iv;
    }
}
