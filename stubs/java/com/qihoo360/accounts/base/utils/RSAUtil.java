/* Stand-in for the accounts SDK's RSA helper (closed SDK, not served). The SDK's own signing key is
 * not known here, so PUBLIC_KEY_IN_BYTES holds no key and no app's account signature verifies. */
package com.qihoo360.accounts.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** Stand-in: RSA encryption with a server's public key, and signature checks with the SDK's key. */
public class RSAUtil {
    /** The SDK's signing public key (X.509); empty here, so every check fails. */
    public static final byte[] PUBLIC_KEY_IN_BYTES = new byte[0];

    /** The SHA-1 digest of the text's UTF-8 bytes. */
    public static byte[] MdigestSHA(String text) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    /** True when signature is a SHA1withRSA signature of data under the X.509 public key. */
    public static boolean decryptByPublicKey(byte[] publicKey, byte[] data, byte[] signature)
            throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, SignatureException {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(key);
        verifier.update(data);
        return verifier.verify(signature);
    }

    /** The text encrypted with the Base64 X.509 public key (RSA/PKCS1), Base64; null on failure. */
    public static String encryptByPublic(String text, String publicKeyBase64) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
