/*
 * Launches the system package installer for an APK file on disk. installApk checks the context,
 * path and file, then, for names ending in "apk", asks createInstallIntent for an ACTION_VIEW
 * intent in a new task. That intent gets its data URI from getFileUri, which on Android N and
 * later builds a FileProvider content URI and adds a read grant to the same intent.
 */
package app.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class ApkInstaller {

    public static Intent createInstallIntent(Context context, String fileAbsolutePath, String intentType) {
        Intent installIntent = new Intent();
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(Intent.ACTION_VIEW);
        File file = new File(fileAbsolutePath);
        Uri uri = getFileUri(context, installIntent, file);
        installIntent.setDataAndType(uri, intentType);
        return installIntent;
    }

    public static Uri getFileUri(Context context, Intent intent, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
            // The grant is added to the intent passed in, so it must be the intent that is later
            // started; otherwise the installer cannot read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static void installApk(Context context, String apkPath) {
        if (context == null || TextUtils.isEmpty(apkPath)) {
            // A null context returns silently because no toast can be shown; an empty path shows
            // the not-found toast.
            if (context != null) {
                Toast.makeText(context, "安装失败，找不到apk文件", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        File file = new File(apkPath);
        if (!file.exists()) {
            Toast.makeText(context, "安装失败，找不到apk文件", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = null;
        // The name is lowercased first, so "game.APK" matches; any other name starts nothing and
        // shows no toast.
        if (file.getName().toLowerCase().endsWith("apk")) {
            intent = ApkInstaller.createInstallIntent(context, apkPath, "application/vnd.android.package-archive");
        }
        if (intent != null) {
            context.startActivity(intent);
        }

    }
}
