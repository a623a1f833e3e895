/*
 * Decrypts Base64 text with DES in CBC mode and PKCS5 padding, using the platform-default bytes of
 * the key and IV strings directly. decryptString decodes the Base64, hands the bytes to
 * decryptBytes and rebuilds a string from the result, while decryptBytes swallows every cipher
 * error and returns null.
 */
package app.http;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.route.Logger;

public class DesHelper {
    public static byte[] decryptBytes(byte[] pWebData, byte[] pKey, byte[] pIv) {
        byte[] resultBytes = null;
        try {
            // Null or empty input yields null, as does any exception below, including key or IV
            // sizes the cipher rejects.
            if (pWebData != null && pWebData.length > 0) {
                IvParameterSpec ivSpec = new IvParameterSpec(pIv);
                SecretKeySpec skeySpec = new SecretKeySpec(pKey, "DES");

                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
                resultBytes = cipher.doFinal(pWebData);
            }
        } catch (Exception e) {
        }
        return resultBytes;
    }

    public static String decryptString(String pWebData, String pKey, String pIv) {
        Logger.logDebug("DesHelper", "[decryptString] input，解密之前:" + pWebData);
        if (!TextUtils.isEmpty(pWebData) && !TextUtils.isEmpty(pKey) && !TextUtils.isEmpty(pIv)) {
            try {
                // Flag 0 is Base64.DEFAULT, and a null from decryptBytes makes the String
                // constructor throw, which the catch only logs.
                pWebData = new String(decryptBytes(Base64.decode(pWebData.getBytes(), 0),
                        pKey.getBytes(), pIv.getBytes()));
            } catch (Throwable e) {
                Logger.logInfo("DesHelper", "" + e.toString());
            }
            // On failure the original input is returned unchanged
            Logger.logDebug("DesHelper", "[decryptString] ret解密之后:" + pWebData);
            return pWebData;
        }
        // An empty data, key or IV skips decryption and yields an empty string rather than the
        // input.
        return "";
    }
}
