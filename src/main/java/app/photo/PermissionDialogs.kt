package app.photo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import app.view.ResultCallback
import com.qihoo.wg.wows.R

/**
 * The explanation shown before a system permission request: why the app needs it, with "allow"
 * and "cancel". The callback hears true when the user chose to go on.
 */
object PermissionDialogs {
    @JvmField
    val instance: PermissionDialogs = this

    @JvmStatic
    fun showPermissionDialog(context: Context, message: String?, callback: ResultCallback<Boolean>) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.permission_allow) { d, _ -> d.dismiss(); callback.onResult(true) }
            .setNegativeButton(R.string.permission_cancel) { d, _ -> d.dismiss(); callback.onResult(false) }
            .setCancelable(false)
            .show()
    }

    @JvmStatic
    fun requestPermission(context: Context, message: String?, callback: (Boolean) -> Unit) {
        showPermissionDialog(context, message) { ok -> callback(ok) }
    }

    @JvmStatic
    fun showSaveDialog(context: Context, message: String?, callback: ResultCallback<Boolean>) {
        showPermissionDialog(context, message, callback)
    }

    /** Runs onAllow only when the user goes on. */
    @JvmStatic
    fun showPermissionTip(context: Context, message: String?, onAllow: () -> Unit) {
        showPermissionDialog(context, message) { ok -> if (ok) onAllow() }
    }

    /** Opens the app's page in the system settings. */
    @JvmStatic
    fun openPermissionSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}
