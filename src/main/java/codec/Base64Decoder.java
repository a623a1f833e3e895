package codec;

import android.util.Base64;

/** Decodes base64 text (line breaks and padding allowed) to bytes. */
public class Base64Decoder {

    public byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
