/*
 * Picks a writable directory path that always ends in a separator: the app's internal files
 * directory by default, or an external app directory chosen by type.
 */
package app.route;

import android.os.Build;
import android.os.Environment;

import app.ui.BaseApplication;

import java.io.File;

/**
 * 存储路径工具类
 */

public class StoragePathUtil {

    public static String getStorageDir(int type) {
        String filedir = BaseApplication.getInstance().getFilesDir().getAbsolutePath();
        // Devices whose Build.BRAND equals this string, ignoring case, always get the internal
        // files directory.
        if (Build.BRAND.equalsIgnoreCase("OnePlus")) {
            return filedir + File.separator;
        }
        File extDir = null;
        final String state = Environment.getExternalStorageState();
        // External storage is used when it is mounted or not removable. Type 1 picks the external
        // cache directory and type 2 the external files root; any other type, or a null result,
        // falls back to the internal directory.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
          !Environment.isExternalStorageRemovable()) {
            switch (type){
                case 1:
                    extDir = BaseApplication.getInstance().getExternalCacheDir();
                    break;
                case 2:
                    extDir = BaseApplication.getInstance().getExternalFilesDir("");
                    break;
                default:
                    break;
            }
        }
        if (extDir != null) filedir = extDir.getAbsolutePath();
        return filedir + File.separator;
    }
}
