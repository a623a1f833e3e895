/*
 * Decrypts hex ciphertext with the nonce's bytes as the AES key and, as the IV, the first 16
 * characters of the nonce's upper-cased MD5 hex, then returns the plaintext as a string.
 */
package symefen;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import util.Md5Util;

public class AesUtil {
    public static String decrypt(String content, String nonce) throws Throwable{
        String ivString = Md5Util.md5(nonce).toUpperCase().substring(0, 16);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivString.getBytes());
        // The nonce's byte length must be a valid AES key size, such as 16, or cipher init throws.
        SecretKeySpec secretKeySpec = new SecretKeySpec(nonce.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance(new String(StringCodec.decode("QUVTL0NCQy9QS0NTNVBhZGRpbmc=")));
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] decrypted = cipher.doFinal(HexUtil.hexToBytes(content));
        String result = new String(decrypted);
        return result;
    }
}
