/* Stand-in for the closed 360 accounts SDK (not served by any registry). The account server's RSA
 * key is not reachable here: the stand-in service makes its own key pair once per process. */
package com.qihoo360.accounts.api.auth.p;

import android.content.Context;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

/** Stand-in: hands out the public key that passwords are encrypted with before they are sent. */
public class UserCenterRsaManager {
    private static KeyPair keyPair;
    private String pubKey;

    /** Loads the service's public key. */
    public void initPubKey(Context context) {
        synchronized (UserCenterRsaManager.class) {
            if (keyPair == null) {
                try {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                    generator.initialize(1024);
                    keyPair = generator.generateKeyPair();
                } catch (NoSuchAlgorithmException e) {
                    return;
                }
            }
            pubKey = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
        }
    }

    /** The Base64 X.509 public key, or null before initPubKey. */
    public String getRsaPubKey() {
        return pubKey;
    }
}
