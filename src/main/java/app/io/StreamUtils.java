/*
 * Copies byte streams and character streams through fixed-size buffers and returns how many bytes
 * or chars were moved. readBytes and readString send this copying into an in-memory byte array or
 * string builder. copyToWriter first wraps a byte stream in a reader for the given charset. None
 * of these methods closes the streams passed in.
 */
package app.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * IO流的工具类.
 *
 */
public class StreamUtils
{
    /**
     * 将流的数据读取到字节数组里.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        return out.toByteArray();
    }

    /**
     * 将流的数据以字串格式输出
     */
    public static String readString(InputStream is, Charset charset) throws IOException {
        StringBuilderWriter writer = new StringBuilderWriter();
        copyToWriter(is, writer, charset);
        return writer.toString();
    }


    public static int copyStream(InputStream in, OutputStream out) throws IOException {
        long count = copyStreamLong(in, out);
        // Counts above Integer.MAX_VALUE come back as -1, even though the copy finished. A 3 GiB
        // stream returns -1.
        return count > 0x7FFFFFFF ? -1: (int)count;
    }

    public static int copyReader(Reader in, Writer out) throws IOException {
        long count = copyReaderLong(in, out);
        return count > 0x7FFFFFFF ? -1: (int)count;
    }

    public static long copyStreamBuffered(InputStream in, OutputStream out, int bufferSize) throws IOException {
        return copyStreamWithBuffer(in, out, new byte[bufferSize]);
    }

    public static long copyStreamLong(InputStream in, OutputStream out) throws IOException {
        // Uses a 4096-byte buffer, and copyReaderLong uses a 4096-char buffer.
        return copyStreamBuffered(in, out, 1024*4);
    }

    public static long copyReaderWithBuffer(Reader in, Writer out, char[] buffer) throws IOException {
        long count = 0;
        while(true) {
            int rsz = in.read(buffer);
            if(-1 == rsz) {
                break;
            }
            out.write(buffer, 0, rsz);
            count += rsz;
        }
        return count;
    }

    public static long copyStreamWithBuffer(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        long count = 0;
        while(true) {
            // Loops until read returns -1 (end of stream), writing exactly the rsz units just
            // read. The running total is kept as a long.
            int rsz = in.read(buffer);
            if(-1 == rsz) {
                break;
            }
            out.write(buffer, 0, rsz);
            count += rsz;
        }
        return count;
    }

    public static long copyReaderLong(Reader in, Writer out) throws IOException {
        return copyReaderWithBuffer(in, out, new char[1024*4]);
    }

    public static void copyToWriter(InputStream in, Writer writer, Charset charset) throws IOException {
        // The charset is passed by name, after conversion through CharsetUtils.
        InputStreamReader reader = new InputStreamReader(in, CharsetUtils.toCharsetName(charset));
        copyReader(reader, writer);
    }
}
