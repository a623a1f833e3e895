/*
 * Fingerprints the certificates an installed package was signed with. Each one is parsed as X.509,
 * its encoded public key is MD5-hashed, and the digest is written as uppercase hex, giving 32
 * characters per signer.
 */
package auth.sso;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.qihoo360.accounts.base.utils.BinderUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureUtils {

    public static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static final String md5(byte[] ba) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(ba);
        return toHex(md.digest());
    }

    public static final String[] getSignatureHashes(Context context, String pkgName) {
        String[] result = null;

        // Any failure, such as an unknown package or an unparsable certificate, makes the whole
        // call return null instead of a partly filled array.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pkgInfo = BinderUtils.getPackageInfo(pm, pkgName, PackageManager.GET_SIGNATURES);

            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            result = new String[pkgInfo.signatures.length];
            for (int i = 0; i < pkgInfo.signatures.length; i++) {

                Signature sign = pkgInfo.signatures[i];
                byte[] rawCert = sign.toByteArray();

                InputStream certStream = new ByteArrayInputStream(rawCert);
                X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(certStream);

                String key = md5(x509Cert.getPublicKey().getEncoded());
                result[i] = key;
            }

        } catch (Throwable e) {
            return null;
        }

        return result;
    }

    public static final String toHex(byte[] ba) {
        StringBuilder hex = new StringBuilder(ba.length * 2);

        for (int i = 0; i < ba.length; i++) {
            // Each byte becomes two characters, high nibble first. The masks keep negative bytes
            // in range, so byte 0xA5, which Java holds as -91, still gives A5.
            hex.append(HEX_DIGITS[(ba[i] & 0xF0) >> 4]).append(HEX_DIGITS[ba[i] & 0x0F]);
        }

        return hex.toString();

    }
}
