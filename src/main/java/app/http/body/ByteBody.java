/*
 * Holds a string request body as bytes encoded once at construction, using the media type's
 * charset or UTF-8 when it names none, and writes them in one piece with a known length.
 */
package app.http.body;

import httpcore.RequestBody2;

import httputil.MediaType2;
import httputil.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;


public class ByteBody implements RequestBody2 {

    public byte[] bytes;
    public MediaType2 contentType;

    public ByteBody(String content) {
        this(content, MediaType2.DEFAULT);
    }

    public ByteBody(String content, MediaType2 contentType) {

        if (content == null) {
            throw new IllegalArgumentException("The content cannot be null.");
        }

        if (contentType == null) {
            // A null type becomes the default type with UTF-8, so contentType is never null
            // afterwards.
            contentType = new MediaType2(MediaType2.DEFAULT, Charset.forName("utf-8"));
        }
        this.contentType = contentType;
        Charset charset = contentType.getCharset();
        bytes = content.getBytes(charset == null ? Charset.forName("utf-8") : charset);
    }

    @Override
    public MediaType2 getContentType() {
        if (contentType.getCharset() == null) {
            // Reports UTF-8 when the stored type has no charset, matching the fallback used to
            // encode the bytes.
            return new MediaType2(contentType.getType(), contentType.getSubtype(), Charset.forName("utf-8"));
        }
        return contentType;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        StreamUtils.write(outputStream, bytes);
    }

    @Override
    public long getContentLength() {
        // Counts encoded bytes, not characters: "é" in UTF-8 gives 2.
        return bytes.length;
    }
    
    @Override
    public boolean isChunked() {
        return false;
    }
}
