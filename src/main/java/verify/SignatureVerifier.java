/*
 * Checks that a package carries a signature asset matching its installed signing certificate.
 * verify looks up the package's signature hashes and opens the signature asset from the package's
 * own assets. It parses the asset's header into fields and a SignInfo, then rebuilds the signed
 * payload from those fields and the first hash. Finally it digests the payload and checks it
 * against the stored signature with RSAUtil's bundled public key. Any lookup, I/O or crypto
 * failure yields false.
 */
package verify;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import auth.sso.SignatureUtils;

import com.qihoo360.accounts.base.utils.RSAUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

public class SignatureVerifier {

    public final String packageName;
    public int formatVersion, flags, keyVersion;
    public String label;
    public byte[] signature;

    public SignInfo info;

    public SignatureVerifier(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Concatenates the fields and the hash with no separators: formatVersion 1, flags 2,
     * keyVersion 3, label "a" and hash "h" give "123ah". A signature verifies only if it was made
     * over the same string.
     */
    public String buildSignedPayload(String signatureHashOfGame) {
        String payload = new StringBuffer()
                .append(formatVersion)
                .append(flags)
                .append(keyVersion)
                .append(label)
                .append(signatureHashOfGame)
                .toString();
        return payload;
    }

    /**
     * The stream order is fixed: three big-endian ints, a modified UTF-8 label, an int length,
     * then that many signature bytes.
     */
    public final void readHeader(InputStream inputStr) throws IOException {
        DataInputStream dis = new DataInputStream(inputStr);
        formatVersion = dis.readInt();
        flags = dis.readInt();
        keyVersion = dis.readInt();
        label = dis.readUTF();
        int l = dis.readInt();
        // Rejects a negative length, or one larger than available() reports, before allocating the
        // array.
        if (l < 0 || l > dis.available()) {
            throw new IOException("Invalid signature length: " + l);
        }
        signature = new byte[l];
        dis.readFully(signature);
        info = new SignInfo(packageName.hashCode(), flags, keyVersion, label);
    }

    public boolean verify(Context hostContext) {
        boolean verification = false;
        try {
            // Only the first hash is used; with none, no asset is read and the result stays false.
            String[] sigHashes = SignatureUtils.getSignatureHashes(hostContext, packageName);
            if (sigHashes != null && sigHashes.length > 0) {
                Context appContext = hostContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                AssetManager am = appContext.getResources().getAssets();
                // The stream is closed even if parsing the header throws.
                try (InputStream open = am.open("qihoo360account.sig")) {
                    readHeader(open);
                }

                String buildSignature = buildSignedPayload(sigHashes[0]);
                byte[] digest = RSAUtil.MdigestSHA(buildSignature);
                verification = RSAUtil.decryptByPublicKey(
                        RSAUtil.PUBLIC_KEY_IN_BYTES, digest, getSignature());
            }
        } catch (PackageManager.NameNotFoundException
                | IOException
                | InvalidKeyException
                | NoSuchAlgorithmException
                | InvalidKeySpecException
                | SignatureException ignored) {}
        return verification;
    }

    public SignInfo getInfo(){
        return info;
    }

    public byte[] getSignature() {
        return signature;
    }
}
