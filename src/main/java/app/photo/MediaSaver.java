/*
 * Saves an image, video or audio file from a URL, content uri or local path into the shared media
 * store. The user-facing chain runs saveWithPermission, then the storage permission request, then
 * confirmSave and the ImageSaveDialog, then saveNow and saveToGallery. saveToGallery shows a
 * loading dialog and hands the copy to saveToMediaStore on an IO thread. The saved path, or null
 * or empty on failure, comes back through a callback that is posted to the UI thread to dismiss
 * the loading dialog and show a toast. A successful save also stamps an EXIF capture time.
 */
package app.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.luck.picture.lib.basic.PictureContentResolver;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.luck.picture.lib.utils.DateUtils;
import com.luck.picture.lib.utils.MediaUtils;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.luck.picture.lib.utils.SdkVersionUtils;
import com.luck.picture.lib.utils.ValueOf;

import app.widget.LoadingDialogManager;
import app.widget.DialogUtils;
import app.widget.ToastUtils;
import app.route.Logger;
import app.profile.ImageSaveCallback;
import dialog.ImageSaveDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

public class MediaSaver {

    /**
     * The result arrives off the UI thread, so dismissing the loading dialog and showing the toast
     * are posted back with runOnUiThread. A null result and an empty result both count as failure.
     */
    public static void saveToGallery(String path, final Activity activity) {
        // Stops before showing any dialog if the activity is already gone.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        LoadingDialogManager.showLoading(activity, true);

        final String url = path;
        String mimeType = MediaUtils.getMimeTypeFromMediaUrl(url);
        try {
            saveToMediaStore(activity, path, mimeType, new OnCallbackListener<String>() {
                @Override
                public void onCall(final String result) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogManager.dismissLoading(activity);
                            if (TextUtils.isEmpty(result)) {
                                ToastUtils.showToast("保存失败");
                            } else {
                                ToastUtils.showToast("保存成功");
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while scheduling the task. Failures inside the task come
            // back through the callback as an empty string instead.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogManager.dismissLoading(activity);
                    ToastUtils.showToast("保存失败");
                }
            });
        }
    }

    /**
     * Requests both storage permissions, and the flow continues to the confirmation dialog only
     * when all are granted. A partial grant shows a toast and stops there.
     */
    public static void saveWithPermission(String path, Activity activity) {
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        final String finalPath = path;
        final Activity finalActivity = activity;
        XXPermissions.with(activity).permission(Manifest.permission.READ_EXTERNAL_STORAGE).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allPermissionsGranted) {
                if (allPermissionsGranted) {
                    confirmSave(finalPath, finalActivity);
                } else {
                    ToastUtils.showToast("请打开所有存储权限");
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // never marks a permanent denial, so the settings page opens for the denied
                // permissions; in the other case only a toast appears.
                if (never) {
                    ToastUtils.showToast("请打开存储权限");
                    XXPermissions.startPermissionActivity(finalActivity, permissions);
                } else {
                    ToastUtils.showToast("请打开存储权限");
                }
            }
        });
    }

    public static void showSaveDialog(String path, Activity activity) {
        final String finalPath = path;
        final Activity finalActivity = activity;
        final ImageSaveDialog dialog = new ImageSaveDialog(activity);
        // The save starts whatever success value the dialog reports, and the dialog is dismissed
        // afterwards.
        dialog.setCallback(new ImageSaveCallback() {
            @Override
            public void onResult(boolean success) {
                saveNow(finalPath, finalActivity);
                DialogUtils.dismissSafely(activity, dialog);
            }
        });
        DialogUtils.showSafely(activity, dialog);
    }

    public static void confirmSave(String path, Activity activity) {
        showSaveDialog(path, activity);
    }

    /**
     * Goes straight to saving, with no permission request and no dialog.
     */
    public static void saveNow(String path, Activity activity) {
        saveToGallery(path, activity);
    }

    /**
     * Runs on the IO pool. It picks the audio, video or image collection from mimeType, fills
     * ContentValues, inserts a row, then copies bytes from path into the new uri. The result
     * handed on to onSuccess is the saved file path, or null when the insert returns no uri or the
     * copy reports false. An exception cancels the task instead, which ends in an empty string.
     */
    public static void saveToMediaStore(final Context context, final String path, final String mimeType, final OnCallbackListener<String> callback) {
        PictureThreadUtils.executeByIo(new PictureThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() {
                try {
                    ContentValues values = new ContentValues();
                    long mediaCreateTime = System.currentTimeMillis();
                    // datetaken is stored as the millisecond timestamp in string form.
                    String date = ValueOf.toString(mediaCreateTime);
                    Uri uri;
                    // Audio is tested first, then video, and every other mime type takes the image
                    // branch.
                    if (PictureMimeType.isHasAudio(mimeType)) {
                        values.put("_display_name", DateUtils.getCreateFileName("AUD_"));
                        // The given mime type is kept only when it is non-empty and not video or
                        // image; for example, an empty mime type is stored as audio/mpeg.
                        String audioMimeType = (TextUtils.isEmpty(mimeType) || mimeType.startsWith("video") || mimeType.startsWith("image")) ? "audio/mpeg" : mimeType;
                        values.put("mime_type", audioMimeType);
                        // From Android 10 on, the row is placed by relative_path. Older versions
                        // need an absolute _data path, in the public folder when external storage
                        // is mounted and in the app's own external folder otherwise.
                        if (SdkVersionUtils.isQ()) {
                            values.put("datetaken", date);
                            values.put("relative_path", Environment.DIRECTORY_MUSIC);
                        } else {
                            File storageDir = TextUtils.equals(Environment.getExternalStorageState(), "mounted") ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) : context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                            values.put("_data", storageDir.getAbsolutePath() + File.separator + DateUtils.getCreateFileName("AUD_") + ".amr");
                        }
                        uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                    } else if (PictureMimeType.isHasVideo(mimeType)) {
                        values.put("_display_name", DateUtils.getCreateFileName("VID_"));
                        String videoMimeType = (TextUtils.isEmpty(mimeType) || mimeType.startsWith("audio") || mimeType.startsWith("image")) ? "video/mp4" : mimeType;
                        values.put("mime_type", videoMimeType);
                        if (SdkVersionUtils.isQ()) {
                            values.put("datetaken", date);
                            values.put("relative_path", Environment.DIRECTORY_MOVIES);
                        } else {
                            File storageDir = TextUtils.equals(Environment.getExternalStorageState(), "mounted") ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) : context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                            values.put("_data", storageDir.getAbsolutePath() + File.separator + DateUtils.getCreateFileName("VID_") + ".mp4");
                        }
                        uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        values.put("_display_name", DateUtils.getCreateFileName("IMG_"));
                        // An empty mime type that reaches this branch is stored as image/jpeg, and
                        // so is one that starts with audio or video.
                        String imageMimeType = (TextUtils.isEmpty(mimeType) || mimeType.startsWith("audio") || mimeType.startsWith("video")) ? "image/jpeg" : mimeType;
                        values.put("mime_type", imageMimeType);
                        if (SdkVersionUtils.isQ()) {
                            values.put("datetaken", date);
                            values.put("relative_path", "DCIM/Camera");
                        } else if (PictureMimeType.isHasGif(mimeType) || PictureMimeType.isUrlHasGif(path)) {
                            File storageDir = TextUtils.equals(Environment.getExternalStorageState(), "mounted") ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                            values.put("_data", storageDir.getAbsolutePath() + File.separator + DateUtils.getCreateFileName("IMG_") + ".gif");
                        }
                        uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (uri != null) {
                        // The source is chosen by the form of path: an http URL is opened over the
                        // network, a content uri through the resolver, and anything else is read
                        // as a local file.
                        InputStream inputStream = PictureMimeType.isHasHttp(path) ? new URL(path).openStream() : PictureMimeType.isContent(path) ? PictureContentResolver.openInputStream(context, Uri.parse(path)) : new FileInputStream(path);
                        OutputStream outputStream = PictureContentResolver.openOutputStream(context, uri);
                        if (PictureFileUtils.writeFileFromIS(inputStream, outputStream)) {
                            // Turns the inserted uri back into a file path for the EXIF step and
                            // the caller.
                            return PictureFileUtils.getPath(context, uri);
                        }
                        return null;
                    }
                } catch (Exception e) {
                    Logger.logDebug("saveLocalFile", "Exception - doInBackground: " + e.getMessage());
                    // Failure is reported through onCancel, not through onFail.
                    PictureThreadUtils.cancel(this);
                }
                return null;
            }

            @Override
            public void onCancel() {
                Logger.logDebug("saveLocalFile", "onCancel: ");
                PictureThreadUtils.cancel(this);
                if (callback != null) {
                    // Reports failure as an empty string, which saveToGallery treats the same as
                    // null.
                    callback.onCall("");
                }
            }

            @Override
            public void onSuccess(final String outputPath) {
                PictureThreadUtils.cancel(this);
                // A null or empty path skips the EXIF stamp, but the callback still runs so the
                // loading dialog gets dismissed.
                if (!TextUtils.isEmpty(outputPath)) {
                    ExifHelper.writeCaptureTime(context, outputPath);
                }
                if (callback != null) {
                    callback.onCall(outputPath);
                }
            }

            @Override
            public void onFail(Throwable t) {
                // Only logs the error.
                Logger.logDebug("saveLocalFile", "onFail: " + t.getMessage());
            }
        });
    }
}
