/*
 * Displays one image loaded by Glide into a PhotoView and saves it to the media store on request.
 * onCreateView shows a loading dialog, and either Glide listener callback dismisses it. A long
 * press checks storage access, may show a rationale dialog first, and then calls
 * requestAllPermission. That method asks through requestPermissions, retries once on denial, and
 * then calls showDialog. Confirming the save dialog runs downloadImg, which shows the loading
 * dialog again and hides it on the UI thread once MediaSaver reports back. Each callback reaches
 * the host through the fragment's activity property, which is cast to AppCompatActivity in the
 * permission path.
 */
package com.qihoo.wargame.uimodule.conmmon

import access.AccessChecker
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.luck.picture.lib.thread.PictureThreadUtils
import com.luck.picture.lib.utils.MediaUtils
import com.qihoo.wargame.uimodule.market.detail.image_viewer.photoview.PhotoView
import dialog.ImageSaveDialog
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import app.photo.MediaSaver
import app.photo.PermissionDialogs
import com.bumptech.glide.load.engine.GlideException
import app.tabs.AppContextProvider
import app.widget.DialogUtils
import app.widget.LoadingDialogManager
import app.widget.ToastUtils

/**
 * Shows one image full-screen. A tap on the image or its container finishes the whole hosting
 * activity, and a long press starts the storage-permission and save flow. The URL is kept in the
 * arguments, so the fragment manager can re-create the fragment with it.
 */
class PhotoFragment() : Fragment() {
    /**
     * Used for direct creation; it stores the URL in the arguments under the same key that
     * imageUrl reads back.
     */
    constructor(imageUrl: String) : this() {
        arguments = Bundle().apply { putString("image_url", imageUrl) }
    }

    /**
     * Read on every access rather than cached, and it falls back to an empty string instead of
     * null when the arguments or the key are missing.
     */
    private val imageUrl: String get() = arguments?.getString("image_url").orEmpty()

    /**
     * Derives the MIME type from the URL and passes it with the URL to MediaSaver. The string
     * handed to the callback decides the toast: null or empty reports failure, and anything else
     * reports success.
     */
    private fun downloadImg(url: String, dialog: Dialog) {
        LoadingDialogManager.showLoadingForFragment(this@PhotoFragment)
        val mimeTypeFromMediaUrl = MediaUtils.getMimeTypeFromMediaUrl(url)
        try {
            MediaSaver.saveToMediaStore(
                activity,
                url,
                mimeTypeFromMediaUrl
            ) { s ->
                PictureThreadUtils.runOnUiThread(
                    Runnable {
                        LoadingDialogManager.dismissLoadingForFragment(this@PhotoFragment)
                        if (s == null || s.isEmpty()) {
                            ToastUtils.showToast("保存失败")
                        } else {
                            ToastUtils.showToast("保存成功")
                        }
                    }
                )
            }
        } catch (e: java.lang.Exception) {
            // A synchronous throw from saveToMediaStore never reaches the callback, so the loading
            // dialog must be hidden here or it would stay on screen.
            AppContextProvider.ktxRunOnUi(this@PhotoFragment) { photoFragment ->
                LoadingDialogManager.dismissLoadingForFragment(photoFragment)
                ToastUtils.showToast("保存失败")
            }
        }
    }

    /**
     * Asks for read and write storage access. On denial it asks a second time with the denied
     * list, and a grant on either attempt opens the save dialog. A second denial shows a toast
     * instead.
     */
    private fun requestAllPermission(url: String) {
        val objects: ArrayList<String> = ArrayList()
        objects.add("android.permission.READ_EXTERNAL_STORAGE")
        objects.add("android.permission.WRITE_EXTERNAL_STORAGE")
        requestPermissions(
            activity as AppCompatActivity,
            objects
        ) { objects, granted ->
            // Skip the result once the hosting activity is going away
            if (activity?.isFinishing != true) {
                if (activity?.isDestroyed != true) {
                    if (!granted) {
                        requestPermissions(
                            activity as AppCompatActivity,
                            objects
                        ) { _, allGranted ->
                            if (activity?.isFinishing != true) {
                                if (activity?.isDestroyed != true) {
                                    if (allGranted) {
                                        showDialog(url)
                                    } else {
                                        ToastUtils.showToast("请打开存储权限")
                                    }
                                }
                            }
                        }
                    } else {
                        showDialog(url)
                    }
                }
            }
        }
    }

    /**
     * Asks for the permissions through XXPermissions and reports once: the list and true when all
     * are granted, the denied list and false otherwise.
     */
    private fun requestPermissions(
        activity: AppCompatActivity,
        permissions: List<String>,
        callback: (List<String>, Boolean) -> Unit
    ) {
        // onGranted forwards only when everything was granted, so a partial grant produces no
        // callback from that branch.
        XXPermissions.with(activity).permission(permissions).request(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                if (allGranted) callback(permissions, true)
            }

            override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                callback(permissions, false)
            }
        })
    }

    /**
     * Confirming the dialog starts the download first and then dismisses the dialog.
     */
    fun showDialog(url: String) {
        val imageSaveDialog = ImageSaveDialog(activity)
        imageSaveDialog.setCallback { v ->
            downloadImg(url, imageSaveDialog)
            DialogUtils.dismissSafely(
                activity,
                imageSaveDialog
            )
        }
        DialogUtils.showSafely(activity, imageSaveDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Shown before the request starts. Both listener methods return false, so Glide still
        // places the image or runs the error request itself.
        LoadingDialogManager.showLoadingForFragment(this@PhotoFragment)
        val photoView = PhotoView(activity)
        try {
            // This is a second request for the same URL. It is passed to error(), so a failed load
            // is tried once more.
            val load = Glide.with(this@PhotoFragment)
                .load(imageUrl)
            Glide.with(this@PhotoFragment)
                .load(imageUrl).listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        glideException: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        LoadingDialogManager.dismissLoadingForFragment(this@PhotoFragment)
                        return false
                    }

                    override fun onResourceReady(
                        drawable: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        LoadingDialogManager.dismissLoadingForFragment(this@PhotoFragment)
                        return false
                    }
                }).error(load).into(photoView)
        } catch (e: java.lang.Exception) {
        }
        container?.setOnClickListener { v -> activity?.finish() }
        photoView.setOnClickListener { v -> activity?.finish() }
        // Returning true consumes the long press, so it does not also trigger the click listener
        // that finishes the activity.
        photoView.setOnLongClickListener { v ->
            val storagePermission = AccessChecker.hasPermissions(
                AppContextProvider.getAppContext(),
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
            // Without both permissions the rationale dialog comes first, and its confirm action
            // continues into the same request path as the granted case.
            if (!storagePermission) {
                PermissionDialogs.showPermissionDialog(
                    requireActivity(),
                    "为了保存图片到相册，我们需要您授权读写外置卡权限"
                ) { requestAllPermission(imageUrl) }
            } else {
                requestAllPermission(imageUrl)
            }
            true
        }
        return photoView
    }
}
