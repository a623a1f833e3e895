/*
 * Sends a file as a non-chunked request body, streamed from disk on each write, with the media
 * type taken from the file name and the length read from the file.
 */
package app.http.body;

import httpcore.RequestBody2;

import httputil.MediaType2;
import httputil.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileBody implements RequestBody2 {

    public File file;

    public FileBody(File file) {
        if (file == null) {
            throw new IllegalArgumentException("The file cannot be null.");
        }
        this.file = file;
    }


    @Override
    public MediaType2 getContentType() {
        return MediaType2.fromFileName(file.getName());
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        // A new stream is opened on each call, so the body can be written more than once; the
        // finally block closes it even when copying fails.
        FileInputStream fis = new FileInputStream(file);
        try {
            StreamUtils.copy(fis, outputStream);
        } finally {
            StreamUtils.close(fis);
        }
    }

    @Override
    public long getContentLength() {
        // Read at call time; File.length gives 0 for a missing file, while writeTo would then
        // throw.
        return file.length();
    }
    
    @Override
    public boolean isChunked() {
        return false;
    }
}
