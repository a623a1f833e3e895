/*
 * Reacts to a denied storage-permission request by showing a dialog that can send the user to this
 * app's system settings page. onRequestPermissionsResult has to be forwarded from the activity's
 * own result callback, and it acts only on request code 1919. The dialog is shown and dismissed
 * through DialogUtils.
 */
package app.route;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import app.widget.CommonAlertDialog;
import app.widget.DialogUtils;

import com.hjq.permissions.XXPermissions;

public class PermissionHelper {

    public static void onRequestPermissionsResult(final Activity activity, int requestCode,
                                                  int[] grantResults) {
        switch (requestCode) {
            case 1919: {
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (!XXPermissions.isGranted(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // 权限被拒接
                        showPermissionDialog(activity);
                    }
                }
                break;
            }
        }

    }

    public static void showPermissionDialog(final Activity activity) {
        final CommonAlertDialog dialog = new CommonAlertDialog(activity);
        dialog.updateButtonStyle(CommonAlertDialog.STYLE_PRIMARY);
        dialog.setMessage("展示3D战舰模型需要获取您的手机存储权限，请您在设置中手动开启，否则无法正常使用。");
        dialog.setPositiveButton("开启", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package:" URI with this app's package name opens the details page for this
                // app rather than a general list of apps.
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
                // The dialog is dismissed after the settings page is launched; the "取消" button
                // only dismisses it.
                DialogUtils.dismissSafely(activity, dialog);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissSafely(activity, dialog);
            }
        });
        DialogUtils.showSafely(activity, dialog);
    }
}
