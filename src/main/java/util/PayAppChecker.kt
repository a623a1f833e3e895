package util

import android.content.Context
import android.content.pm.PackageManager

/**
 * Tells whether the app of a pay channel is installed on the device.
 */
object PayAppChecker {

    fun isAlipayInstalled(context: Context?): Boolean = isInstalled(context, "com.eg.android.AlipayGphone")

    fun isWeixinInstalled(context: Context?): Boolean = isInstalled(context, "com.tencent.mm")

    private fun isInstalled(context: Context?, packageName: String): Boolean {
        if (context == null) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
