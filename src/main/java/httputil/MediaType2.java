package httputil;

import java.net.URLConnection;
import java.nio.charset.Charset;

/** A content type: type/subtype with an optional charset. */
public class MediaType2 {
    /** The type of a body of unknown kind. */
    public static final MediaType2 DEFAULT = new MediaType2("application", "octet-stream", null);

    private final String type;
    private final String subtype;
    private final Charset charset;

    public MediaType2(String type, String subtype, Charset charset) {
        this.type = type;
        this.subtype = subtype;
        this.charset = charset;
    }

    public MediaType2(MediaType2 base, Charset charset) {
        this(base.type, base.subtype, charset);
    }

    /** The type that the file name's extension stands for, or {@link #DEFAULT}. */
    public static MediaType2 fromFileName(String fileName) {
        String guessed = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
        if (guessed == null || guessed.indexOf('/') < 0) {
            return DEFAULT;
        }
        int slash = guessed.indexOf('/');
        return new MediaType2(guessed.substring(0, slash), guessed.substring(slash + 1), null);
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public Charset getCharset() {
        return charset;
    }

    @Override
    public String toString() {
        return type + "/" + subtype + (charset == null ? "" : "; charset=" + charset.name());
    }
}
