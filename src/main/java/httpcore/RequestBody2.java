package httpcore;

import java.io.IOException;
import java.io.OutputStream;

import httputil.MediaType2;

/** The body of a request: its type and length, written to a stream. */
public interface RequestBody2 {
    MediaType2 getContentType();

    void writeTo(OutputStream outputStream) throws IOException;

    long getContentLength();

    boolean isChunked();
}
