/*
 * Copies model streams in 8 KB chunks, either straight into an output stream while hashing them
 * with MD5, or unpacked from a zip archive into a directory. Both report progress after each chunk
 * through an optional callback. Neither method closes the output stream it is given; writeZip
 * closes its input through the ZipInputStream.
 */
package diskcache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Copies model streams: as they are (with their MD5), or unzipped into a directory. */
public final class StreamWriter {
    public static final StreamWriter instance = new StreamWriter();

    private StreamWriter() {
    }

    /**
     * Copies in to out and returns the lower-case hex MD5 of the bytes. onProgress gets the percent
     * of length done (when length is known) and the bytes written so far.
     */
    public String writeStream(ModelStream in, OutputStream out, long length,
                              Function2<? super Integer, ? super Long, Unit> onProgress) throws IOException {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        byte[] buf = new byte[8192];
        long written = 0;
        int n;
        // read returns -1 at the end of the stream, which ends the loop; every chunk goes to both
        // out and the digest, so the hash matches the bytes written.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            md5.update(buf, 0, n);
            written += n;
            if (onProgress != null) {
                // The percent is capped at 100 and is 0 when length is unknown; with length 20000,
                // after 8192 bytes it is 819200 / 20000 = 40.
                int percent = length > 0 ? (int) Math.min(100, written * 100 / length) : 0;
                onProgress.invoke(percent, written);
            }
        }
        // out is flushed but not closed, since the caller owns it.
        out.flush();
        StringBuilder sb = new StringBuilder();
        for (byte b : md5.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Unzips the stream into the directory dirPath (made if needed). */
    public void writeZip(String dirPath, ModelStream in, long length,
                         Function2<? super Integer, ? super Long, Unit> onProgress) throws IOException {
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dirPath);
        }
        // The trailing separator keeps a sibling such as "models2" from passing the prefix check
        // for "models".
        String root = dir.getCanonicalPath() + File.separator;
        long done = 0;
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // Entry names with ".." that resolve outside dir are refused before anything is
                // written for them.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent directories are made here because an archive need not list its directory
                // entries before its files.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = zip.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        // Progress counts the unpacked bytes of all entries together, measured
                        // against length and capped at 100 percent.
                        done += n;
                        if (onProgress != null) {
                            int percent = length > 0 ? (int) Math.min(100, done * 100 / length) : 0;
                            onProgress.invoke(percent, done);
                        }
                    }
                }
            }
        }
    }
}
