/*
 * Wraps a location lookup behind one request at a time. startLocation checks the fine-location
 * permission. If it is missing, startLocation shows an explanation dialog and asks through
 * XXPermissions, then starts the locator and reports a LocationResult to the caller's
 * LocationCallback. The isLocating flag is shared by the class, its PermissionCallback and the
 * locator callbacks, and a call made while it is true gets error -3 at once. sendResultToWebView
 * turns a result into a JSON message for a JavaScriptInject bridge.
 */
package com.qihoo.wargame.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import androidx.annotation.Keep
import app.location.LocationHelper
import app.photo.PermissionDialogs
import app.route.Logger
import com.google.gson.Gson
import com.qihoo.wargame.simplewebview.JavaScriptInject
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class LocationHelper2(context: Context) {
    
    private val appContext: Context = context.applicationContext
    private val locator = LocationHelper(appContext)
    /**
     * True while a lookup runs; cleared by every success, failure, denial and by release, so a new
     * startLocation is accepted afterwards.
     */
    private var isLocating = false
    
    /**
     * Receives the XXPermissions outcome: only a full grant starts locating, and every other
     * outcome clears isLocating and reports error 1001.
     */
    class PermissionCallback(
        private val helper: LocationHelper2,
        private val callback: LocationCallback,
        private val context:Activity

    ) : OnPermissionCallback {
        override fun onGranted(permission: List<String>, allGranted: Boolean) {
            if (allGranted) {
                Logger.logDebug("LocationHelper", "startLocation: 权限通过，直接发起定位")
                helper.startLocationFor(callback)
                helper.isLocating = true
            } else {
                helper.isLocating = false
                callback.onResult(LocationResult(success = false, errorCode = 1001, errorInfo = "定位权限被拒绝"))

            }
        }
        
        override fun onDenied(deniedPermission: List<String>, permanentlyDenied: Boolean) {
            if (permanentlyDenied) {
                helper.isLocating = false
                callback.onResult(LocationResult(false, null, null, null, null, 1001, "定位权限被拒绝"))
                // After reporting the denial, a permanent denial opens the permission settings
                // screen so the user can grant it there.
                XXPermissions.startPermissionActivity(context, deniedPermission)
            } else {
                helper.isLocating = false
                callback.onResult(LocationResult(false, null, null, null, null, 1001, "定位权限被拒绝"))
            }
        }
    }
    
    /**
     * errorCode 0 with coordinates means success; 1001 is a denied permission or a failed lookup,
     * and -3 means a lookup is already running.
     */
    @Keep
    data class LocationResult(
        val success: Boolean,
        val latitude: Double? = null,
        val longitude: Double? = null,
        val accuracy: Float? = null,
        val speed :Float? =null,
        val errorCode: Int = 0,
        val errorInfo: String = "",
        val address :String? = null
    )

    /**
     * Clears the busy flag before freeing the locator so that later calls are not rejected with
     * -3.
     */
    fun release() {
        isLocating = false
        Logger.logDebug("LocationHelper", "定位资源已释放")
        locator.release()
    }

    /**
     * 发送结果到WebView
     */
    fun sendResultToWebView(javaScriptInject: JavaScriptInject, result: LocationResult?) {
        // Success needs errorCode 0 and both coordinates; a success built from a null Location
        // carries 0.0 coordinates, so it still takes this branch.
        if (result != null && result.errorCode == 0 && result.latitude != null && result.longitude != null) {
            val data = mapOf(
                "biz" to "geolocation",
                "data" to mapOf(
                    "errno" to 0,
                    "errmsg" to "success",
                    "location" to mapOf(
                        "latitude" to result.latitude,
                        "longitude" to result.longitude,
                        "accuracy" to result.accuracy,
                        "speed" to result.speed,
                        "address" to result.address
                    )
                ),
                "errno" to 0,
                "errmsg" to "success"
            )
            javaScriptInject.webviewLoadUrl(Gson().toJson(data))
        } else {
            // The outer errno stays 0 with "success" even on failure; the real code and message
            // sit inside data, and a null result gives null for both.
            javaScriptInject.webviewLoadUrl(Gson().toJson(mapOf(
                "biz" to "geolocation",
                "data" to mapOf(
                    "errno" to result?.errorCode,
                    "errmsg" to result?.errorInfo
                ),
                "errno" to 0,
                "errmsg" to "success"
            )))
        }
    }

    fun startLocation(
        context: Activity,
        reason: String?,
        callback: LocationCallback
    ) {
        if (isLocating) {
            callback.onResult(
                LocationResult(
                    success = false,
                    errorCode = -3,
                    errorInfo = "正在定位中，请稍后"
                )
            )
            return
        }

        // Only ACCESS_FINE_LOCATION is checked; when it is already held, no dialog is shown.
        if (!XXPermissions.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The permission request is made once the explanation dialog is closed, whatever its result
            PermissionDialogs.showPermissionDialog(
                context,
                reason ?: "为了获取您的定位信息，我们需要您授权定位权限",
            ) { ok ->
                requestLocationPermission(context,this,callback,ok)
            }
        } else {
            Logger.logDebug("LocationHelper", "startLocation: 权限通过，直接发起定位")
            // The flag is set before starting, so a result delivered synchronously by the locator
            // clears it afterwards rather than being overwritten.
            isLocating = true
            startLocationFor(callback)
        }
    }


    private fun startLocationFor(
        callback: LocationCallback
    ) {
        locator.startLocating(object :LocationHelper.LocationCallback{
            override fun onSuccess(
                location: Location?,
                address: String?
            ) {
                isLocating = false // 重置正在定位中的状态
                // A null Location still counts as success, with latitude and longitude 0.0 and
                // null accuracy and speed.
                val result = LocationResult(
                    success = true,
                    latitude = location?.latitude?:0.0,
                    longitude =  location?.longitude?:0.0,
                    accuracy =  location?.accuracy,
                    speed =  location?.speed,
                    address = address
                )
                callback.onResult(result)
            }

            override fun onFailure(error: String?) {
                isLocating = false // 重置正在定位中的状态
                // Failures use the same 1001 code as a denied permission; the locator's message,
                // or a default, tells them apart.
                val result = LocationResult(
                    success = false,
                    errorCode = 1001,
                    errorInfo = error?: "定位失败"
                )
                callback.onResult(result)
            }

        })
    }

    interface LocationCallback {
        fun onResult(result: LocationResult)
    }

    companion object{
        /**
         * Requests ACCESS_FINE_LOCATION only and sends the outcome to PermissionCallback, which
         * starts locating on a full grant; the granted argument is not read here.
         */
        private fun requestLocationPermission(context:Activity,helper: LocationHelper2,callback: LocationCallback, granted:Boolean){
             XXPermissions.with(context)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .request(PermissionCallback( helper,callback, context))
        }

    }
}
