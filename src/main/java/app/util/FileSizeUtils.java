/*
 * Measures a file or a whole directory tree in bytes and formats the count as a two-decimal B, KB,
 * MB or GB string. getPathSize picks either getFileSize or the recursive getDirectorySize and
 * turns any exception into a size of 0.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class FileSizeUtils {

    public static String formatSize(long size) {

        // Units step by 1024 and every result has two decimals; 1536 bytes falls in the KB branch
        // as 1536/1024 = 1.5 and prints as 1.50KB.
        DecimalFormat mDeciamlFormat = new DecimalFormat("#.00");
        String fileSize = "0B";
        if (size == 0) {
            return fileSize;
        }
        if (size < 1024) {
            fileSize = mDeciamlFormat.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSize = mDeciamlFormat.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSize = mDeciamlFormat.format((double) size / 1048576) + "MB";
        } else {
            fileSize = mDeciamlFormat.format((double) size / 1073741824) + "GB";
        }
        return fileSize;
    }

    public static String getPathSize(String path) {
        long fileSize = 0;
        File file = new File(path);
        try {

            if (file.isDirectory()) {
                fileSize = getDirectorySize(file);
            } else {
                fileSize = getFileSize(file);
            }
        } catch (Exception e) {

            fileSize = 0;

        }
        return formatSize(fileSize);
    }

    public static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            try {
                // The size comes from available() on a freshly opened stream. A path that does not
                // exist is created as an empty file and reported as 0.
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            f.createNewFile();
        }
        return size;
    }

    public static long getDirectorySize(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        // Subdirectories recurse, and every file found at any depth adds its getFileSize result.
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirectorySize(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

}
