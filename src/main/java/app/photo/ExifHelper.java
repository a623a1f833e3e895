/*
 * Stamps an image file's EXIF DateTime tag with the current time, but only when both storage
 * permissions are already granted.
 */
package app.photo;

import android.Manifest;
import android.content.Context;

import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.route.Logger;

import androidx.exifinterface.media.ExifInterface;
import com.hjq.permissions.XXPermissions;

public class ExifHelper {
    /**
     * Replaced on every call and keeps the last file opened.
     */
    public static ExifInterface exifInterface;


    public static void writeCaptureTime(Context context, String filePath) {
        // Only checks permissions and never requests them; without both, the file is left
        // untouched.
        if (!XXPermissions.isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }

        Logger.logDebug("ModifyExif", "需要修改的图片的路径是：" + filePath);
        // Uses the colon-separated date layout that EXIF uses for date-time values.
        Format format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.CHINA);
        try {
            exifInterface = new ExifInterface(filePath);
        } catch (IOException e) {
            return;
        }
        exifInterface.setAttribute("DateTime", format.format(Long.valueOf(System.currentTimeMillis())));
        try {
            exifInterface.saveAttributes();
        } catch (IOException e) {
        }

    }
}
