package app.io;

import java.nio.charset.Charset;

/** Charset names for the readers and writers of StreamUtils. */
public final class CharsetUtils {
    private CharsetUtils() {
    }

    /** The name of charset; the platform default's name when it is null. */
    public static String toCharsetName(Charset charset) {
        return (charset == null ? Charset.defaultCharset() : charset).name();
    }
}
