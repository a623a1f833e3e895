/*
 * Finds the app's cache directories (storage dirs 2 and 1 from StoragePathUtil and the 3D resource
 * base dir) and either deletes them or reports their total size. clearCaches deletes each existing
 * path, and getCacheSizeText sums file sizes under the same three paths and formats the sum with
 * AppUtils.formatFileSizePrecise. Both build their own copy of the path list, so the two only
 * agree while the lists match.
 */
package app.route;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jalteria.localweb.ThreeDResourceManager;

public class CacheCleaner {

    public static boolean clearCaches() {
        List<String> list = new ArrayList<>();
        list.add(StoragePathUtil.getStorageDir(2));
        list.add(StoragePathUtil.getStorageDir(1));
        list.add(ThreeDResourceManager.getInstance().getBaseDir());
        for (String mPath : list) {
            File file = new File(mPath);
            if (!file.exists()) {
                continue;
            }
            try {
                deleteRecursive(file);
            } catch (Throwable e) {
            }
        }
        // Returns true whatever happened; individual deletion failures are swallowed.
        return true;
    }

    /**
     * Depth-first: children go before their directory, and the first child that fails to delete
     * stops the walk, leaving the remaining entries in place.
     */
    public static boolean deleteRecursive(File file) {
        try {
            if (file == null) {
                return false;
            }
            if (file.isDirectory()) {
                String[] children = file.list();
                // An unreadable directory lists as null, and the resulting exception is caught, so
                // the method returns false.
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursive(new File(file, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }

            return file.delete();
        } catch (Throwable e) {
        }
        return false;
    }

    /** 取得文件夹大小 */
    public static long getDirSize(File f) throws Exception {
        // Sums the lengths of regular files below f; a null listing or another error ends the walk
        // and returns the sum reached so far, so the declared exception is never thrown from here.
        long size = 0;
        try {
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getDirSize(flist[i]);

                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {

        }
        return size >= 0 ? size : 0;
    }

    public static String getCacheSizeText() {
        List<String> list = new ArrayList<>();
        list.add(StoragePathUtil.getStorageDir(2));
        list.add(StoragePathUtil.getStorageDir(1));
        list.add(ThreeDResourceManager.getInstance().getBaseDir());
        long size = 0;
        for (String mPath : list) {
            File file = new File(mPath);
            if (!file.exists()) {
                continue;
            }
            try {
                long temp = getDirSize(file);
                size += temp;
            } catch (Throwable e) {
            }
        }
        // Two-decimal binary units, e.g. a 1536-byte total shows as "1.50K".
        String sizeText = AppUtils.formatFileSizePrecise(size >= 0 ? size : 0);
        return sizeText;
    }
}
