/*
 * Turns JSON commands into Android screen launches and reports each result as the status string
 * "OK" or "DATA ERROR". Most handlers check their input on the calling thread, post the launch
 * through ktxRunOnUi, and return "OK" before that launch has run. openUri is the shared fallback:
 * it fires a plain VIEW intent and swallows failures. openCloudGame needs a logged-in session,
 * fetches a quick token, and opens the returned redirect through openInBrowser, which tries two
 * browser packages in a fixed order.
 */
package app.route

import stats.EventReporter
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import app.photo.MediaSaver
import app.router.AppRouter
import app.session.LoginManager
import app.tabs.ktxRunOnUi
import app.widget.ToastUtils
import com.luck.picture.lib.utils.ActivityCompatHelper
import api.ApiProvider
import org.json.JSONObject
import paging.request
import java.util.ArrayList
import java.util.HashMap

object OpenJsUtils {

    /**
     * Checks the URL for a few app markers, and the first match wins. A null or unmatched URL
     * gives an empty string, which tells openUri to skip its install hint.
     */
    fun getAppName(url: String?): String {
        if (url == null) return ""
        return when {
            url.contains("douyin") || url.contains("snssdk1128") -> "抖音"
            url.contains("bilibili") -> "哔哩哔哩"
            url.contains("taobao") -> "淘宝"
            url.contains("gifshow") || url.contains("kwai") -> "快手"
            else -> ""
        }
    }

    /**
     * Both jumpAppUrl and jumpBrowserUrl must be non-empty, or the result is "DATA ERROR". Because
     * the launch is posted to the UI thread, "OK" only means the input was valid, not that an app
     * opened.
     */
    fun jumpApp(activity: Activity?, jsonObject: JSONObject?): String {
        try {
            if (jsonObject == null) return "DATA ERROR"
            val jumpAppUrl = jsonObject.optString("jumpAppUrl")
            val jumpBrowserUrl = jsonObject.optString("jumpBrowserUrl")
            if (jumpAppUrl.isNullOrEmpty() || jumpBrowserUrl.isNullOrEmpty()) return "DATA ERROR"
            
            ktxRunOnUi {
                try {
                    val intent = Intent().apply {
                        // The intent carries only a data URI and no action, so the URI scheme
                        // alone picks the target. Any launch exception shows the not-installed
                        // toast and then opens jumpBrowserUrl through openUri.
                        data = Uri.parse(jumpAppUrl)
                    }
                    activity?.startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.showToast("应用未安装")
                    openUri(activity, jumpBrowserUrl)
                }
            }
        } catch (e: Exception) {
            return "DATA ERROR"
        }
        return "OK"
    }

    fun openJumpUrl(activity: Activity?, jsonObject: JSONObject?): String {
        // Unlike jumpApp, this opens the URI right away on the calling thread once the activity is
        // known to be alive.
        if (jsonObject == null || activity == null || activity.isDestroyed) return "DATA ERROR"
        try {
            val jumpUrl = jsonObject.optString("jumpUrl")
            if (jumpUrl.isNullOrEmpty()) return "DATA ERROR"
            openUri(activity, jumpUrl)
        } catch (e: Exception) {
            return "DATA ERROR"
        }
        return "OK"
    }

    /**
     * An empty URL or a null context does nothing. Exceptions such as having no handler are
     * swallowed, and a toast appears only when getAppName recognises the URL.
     */
    fun openUri(context: Context?, jumpUrl: String?) {
        if (jumpUrl.isNullOrEmpty()) return
        try {
            val uri = Uri.parse(jumpUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context?.startActivity(intent)
        } catch (e: Exception) {
            val appName = getAppName(jumpUrl)
            if (appName.isNotEmpty()) {
                ToastUtils.showToast("无法跳转，请先安装${appName}")
            }
        }
    }

    fun openCloudGame(context: Context?, gameUrl: String?) {
        // The checks run in order: a valid context, then the inputs, then login. A user who is not
        // logged in is sent to the login screen and no events are reported.
        if (!ActivityCompatHelper.assertValidRequest(context)) return
        if (context == null || gameUrl.isNullOrEmpty()) return

        if (!LoginManager.getInstance().isLoggedIn()) {
            AppRouter.openLogin(context)
            return
        }

        // Both analytics events fire before the token request, so they are recorded even if that
        // request fails.
        EventReporter.report("cloudgameclick", HashMap<String, String>().apply {
            put("gameURL", gameUrl)
        })
        EventReporter.report("cloudgameqid", HashMap<String, String>().apply {
            val qid = app.login2.LoginManager.getUid()
            put("qid", qid)
        })

        // Only the success callback acts, opening the redirect when it is non-null. The other
        // callbacks are empty, so request failures pass silently.
        request(
            { ApiProvider.getApi().getQuickToken(gameUrl) },
            {
                val location = it?.redirect
                if (location != null) openInBrowser(context, location)
            },
            {

            },
            {

            }
        )
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added because the context may not be an Activity. An
     * ActivityNotFoundException, or finding neither package, falls back to openUri and the default
     * handler.
     */
    private fun openInBrowser(context: Context?, url: String?) {
        if (isAppInstalled(context, "com.android.chrome")) {
            try {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                browserIntent.setPackage("com.android.chrome")
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(browserIntent)
            } catch (e: ActivityNotFoundException) {
                openUri(context, url)
            }
        } else if (isAppInstalled(context, "com.qihoo.browser")) {
            try {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                browserIntent.setPackage("com.qihoo.browser")
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(browserIntent)
            } catch (e: ActivityNotFoundException) {
                openUri(context, url)
            }
        } else {
            openUri(context, url)
        }
    }

    fun openImages(activity: Activity?, jsonObject: JSONObject?): String {
        if (jsonObject == null || activity == null || activity.isDestroyed) return "DATA ERROR"
        try {
            // imageUrls is a comma-separated string: "a.jpg,,b.jpg" becomes [a.jpg, b.jpg]. optInt
            // gives position 0 when it is missing, and the index is passed on unchecked.
            val startUrls = jsonObject.optString("imageUrls")
            val currentIndex = jsonObject.optInt("position")
            val arrayList = ArrayList<String>()
            
            // Split by comma and filter non-empty strings
            val splitUrls = startUrls.split(",")
            for (url in splitUrls) {
                if (!TextUtils.isEmpty(url)) {
                    arrayList.add(url)
                }
            }
            
            // An input of "" or "," leaves the list empty, so no browser is opened.
            if (arrayList.isEmpty()) return "DATA ERROR"
            
            ktxRunOnUi {
                AppRouter.openImageBrowser(activity, arrayList, currentIndex)
            }
        } catch (e: Exception) {
            return "DATA ERROR"
        }
        return "OK"
    }

    /**
     * Hands imageUrl to MediaSaver.saveWithPermission on the UI thread. "OK" only means that
     * request was posted.
     */
    fun previewImage(activity: Activity?, jsonObject: JSONObject?): String {
        if (jsonObject == null || activity == null || activity.isDestroyed) return "DATA ERROR"
        try {
            val imageUrl = jsonObject.optString("imageUrl")
            if (imageUrl.isNullOrEmpty()) return "DATA ERROR"
            
            ktxRunOnUi {
                MediaSaver.saveWithPermission(imageUrl, activity)
            }
        } catch (e: Exception) {
            return "DATA ERROR"
        }
        return "OK"
    }

    private fun isAppInstalled(context: Context?, packageName: String): Boolean {
        // A null context counts as installed, so openInBrowser takes its first branch, where
        // context?.startActivity then does nothing.
        if (context == null) return true
        try {
            val packageManager = context.packageManager
            packageManager?.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        return true
    }
}
