/*
 * Extracts every entry of a zip file into a target directory, creating that directory and any
 * parent folders as needed. Entries whose names contain a parent-directory step are skipped,
 * separators are turned into the platform's, and each file entry is streamed out with
 * StreamUtils.copyStream, overwriting any existing file. An IOException propagates after the
 * finally block has closed the streams and the zip file.
 */
package app.route;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    public static void unzip(File sourceZipFile, String targetFileDir) throws IOException {
        File file = new File(targetFileDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        ZipFile zipFile = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            zipFile = new ZipFile(sourceZipFile);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // 跳过可能跳出目标目录的条目
                if (name.contains("../") || name.contains("..\\")) {
                    continue;
                }
                // Normalises both slash styles to the local separator, e.g. "a\\b/c" becomes
                // "a/b/c" on Android.
                if (File.separator.equals("\\")) {
                    name = name.replace('/', '\\');
                } else {
                    name = name.replace('\\', '/');
                }

                String destPath = targetFileDir + File.separator + name;

                File destFile = new File(destPath);
                if (entry.isDirectory()) {
                    destFile.mkdirs();
                } else {
                    // destPath always contains a separator, so the parent is non-null; it is
                    // created in case no directory entry for it came earlier.
                    destFile.getParentFile().mkdirs();
                    is = zipFile.getInputStream(entry);
                    os = new FileOutputStream(destFile);
                    StreamUtils.copyStream(is, os);

                    // Each pair is closed right after its copy, so only the pair open when an
                    // error happens is left for the finally block.
                    is.close();
                    os.close();
                }
            }
        } catch (IOException ioe) {
            throw ioe;
        } finally {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(is);
            IoUtils.closeZipFile(zipFile);
        }
    }
}
