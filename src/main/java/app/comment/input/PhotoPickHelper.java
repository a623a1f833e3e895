/*
 * Runs image picking for a comment: a choice dialog, then a permission prompt, then
 * PictureSelector's camera or gallery, with Luban compression before results reach the caller's
 * callback. showSelectPhotoDialog records whether the panel helper was in keyboard state, shows
 * SelectDialog and, on a choice, calls requestPermissionsAndPick. That method closes the dialog
 * and opens the gallery when the flag is true or the camera when it is false, first asking for
 * storage or camera permission if it is not held. Both pickers compress through
 * PhotoCompressEngine, which hands the list back once the last index reports. The result callbacks
 * pass non-empty lists on and pass null on cancel.
 */
package app.comment.input;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.dialog.SelectDialog;
import com.effective.android.panel.PanelSwitchHelper;
import app.photo.PermissionDialogs;
import app.route.ListUtils;
import app.route.Logger;
import app.router.AppRouter;
import app.util.GlideImageEngine;
import app.widget.DialogUtils;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.interfaces.OnPreviewInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.utils.DateUtils;
import com.luck.picture.lib.utils.SdkVersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PhotoPickHelper {
    @NotNull
    public static final PhotoPickHelper INSTANCE = new PhotoPickHelper();
    public static int cameraRequestCode = 1000;
    public static int galleryRequestCode = 1000;

    /**
     * A null callBack fails the check at once, before any dialog is created.
     */
    public final void showSelectPhotoDialog(@Nullable Activity context, @Nullable PanelSwitchHelper backHandlerHelper, @NotNull final Function1<? super ArrayList<LocalMedia>, Unit> callBack) {
        Intrinsics.checkNotNullParameter(callBack, "callBack");

        if (context == null) {
            Logger.logDebug("CommentEditDialogHelper", "showSelectPhotoDialog: context为空");
        }

        // Null when no panel helper is given. The value is captured now so the close callback can
        // restore the keyboard state that existed before the dialog opened.
        Boolean isShowing = backHandlerHelper != null ? Boolean.valueOf(backHandlerHelper.isKeyboardState()) : null;

        SelectDialog dialog = new SelectDialog(context);
        DialogUtils.showSafely(context, dialog);
        dialog.setCanceledOnTouchOutside(true);
        // Closing the dialog brings the keyboard back only if it was showing when the dialog
        // opened.
        dialog.setOnCloseCallback(() -> dismissOnGranted(isShowing, backHandlerHelper));
        // A true flag leads to the gallery and false to the camera. Unit is returned to satisfy
        // the Kotlin function type.
        dialog.setOnChoiceListener(captureMode -> {
            requestPermissionsAndPick(context, dialog, callBack, captureMode);
            return Unit.INSTANCE;
        });
    }

    /**
     * Static entry point called from the permission dialog's result. It continues to the gallery
     * with the same callback.
     */
    public static final void openGalleryAfterPermission(Activity context, Function1<? super ArrayList<LocalMedia>, Unit> callBack, Boolean result) {
        Intrinsics.checkNotNullParameter(callBack, "$callBack");
        INSTANCE.openGallery(context, callBack);
    }

    /**
     * Camera counterpart of openGalleryAfterPermission, reached from the camera permission dialog.
     */
    public static final void openCameraAfterPermission(Activity activity, Function1<? super ArrayList<LocalMedia>, Unit> callBack, Boolean result) {
        Intrinsics.checkNotNullParameter(callBack, "$callBack");
        INSTANCE.openCamera(activity, callBack);
    }

    public static final void requestPermissionsAndPick(Activity context, SelectDialog dialog, final Function1<? super ArrayList<LocalMedia>, Unit> callBack, boolean captureMode) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(callBack, "$callBack");

        // The chooser is closed before any permission dialog or picker appears.
        DialogUtils.dismissSafely(context, dialog);

        if (captureMode) {
            // Read permission is checked for images only, the same type the gallery is opened
            // with.
            if (PermissionChecker.isCheckReadStorage(SelectMimeType.ofImage(), context)) {
                INSTANCE.openGallery(context, callBack);
             } else {
                String storageMessage = "为了便于正常获取相册图片,完成上传图片进行发布的功能，我们需要您授权读写外置卡权限";
                PermissionDialogs.INSTANCE.showPermissionDialog(context, storageMessage, granted ->
                        openGalleryAfterPermission(context, callBack, granted));
            }
        } else {
            if (!PermissionChecker.isCheckCamera(context)) {
                String cameraMessage = "为了便于正常调用拍照功能,完成上传图片进行发布，我们需要您授权相机权限";
                PermissionDialogs.INSTANCE.showPermissionDialog(context, cameraMessage, granted ->
                        openCameraAfterPermission(context, callBack, granted));
            } else {
                INSTANCE.openCamera(context, callBack);
            }
        }
    }

    public static final void dismissOnGranted(Boolean isShowing, PanelSwitchHelper backHandlerHelper) {
        if (Intrinsics.areEqual(isShowing, Boolean.TRUE)) {
            backHandlerHelper.toKeyboardState(false);
        }
    }


    /**
     * A single image is captured and compressed before the result reaches the callback.
     */
    public final void openCamera(Activity context, final Function1<? super ArrayList<LocalMedia>, Unit> callBack) {
       PictureSelector.create(context)
           .openCamera(SelectMimeType.ofImage())
            .setCompressEngine(new PhotoCompressEngine())
            .forResult(new CameraResultCallback(callBack));
    }

    public final void openGallery(Activity context, final Function1<? super ArrayList<LocalMedia>, Unit> callBack) {
        // Up to 9 images, GIFs included, with no camera tile. The built-in preview is turned off
        // and previews go through PreviewInterceptor.
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideImageEngine.getInstance())
            .isGif(true)
            .isPreviewImage(false)
            .setCompressEngine(new PhotoCompressEngine())
            .setMaxSelectNum(9)
            .isDisplayCamera(false)
            .setPreviewInterceptListener(new PreviewInterceptor())
            .forResult(new GalleryResultCallback(callBack));
   }

    public static final class PreviewInterceptor implements OnPreviewInterceptListener {
        @Override
        public void onPreview(@Nullable Context mContext,
                              int position,
                              int requestCode,
                              int resultCode,
                              long adapterPosition,
                              @Nullable String notifyCurrentChanged,
                              boolean type,
                              @Nullable ArrayList<LocalMedia> previewExtend,
                              boolean isLastAllMediaFolder) {
            // Real paths of the preview set are collected for the app's own image browser, which
            // opens at the tapped position. A null set gives an empty list.
            ArrayList<String> paths = new ArrayList();
            if (previewExtend != null) {
                for(LocalMedia media : previewExtend) {
                    paths.add(media.getRealPath());
                }
            }
            AppRouter.openImageBrowser(mContext, paths, position);
        }
    }

    public static final class CameraResultCallback implements OnResultCallbackListener<LocalMedia> {
        public final Function1<ArrayList<LocalMedia>, Unit> callBack;
        public CameraResultCallback(Function1<? super ArrayList<LocalMedia>, Unit> callBack) {
            super();
            // The wildcard function type is widened to a plain one so it can be invoked with the
            // result list.
            this.callBack = (Function1)callBack;
        }

        @Override
        public void onResult(@Nullable ArrayList<LocalMedia> result) {
            // An empty result never reaches the callback; only a cancel delivers null.
            if (result != null && !ListUtils.isEmpty(result)) {
                callBack.invoke(result);
            }
        }

        @Override
        public void onCancel() {
            this.callBack.invoke(null);
        }
    }

    public static final class GalleryResultCallback implements OnResultCallbackListener<LocalMedia> {
        public final Function1<ArrayList<LocalMedia>, Unit> callBack;
        public GalleryResultCallback(Function1<? super ArrayList<LocalMedia>, Unit> callBack) {
            super();
            this.callBack = (Function1)callBack;
        }

        @Override
        public void onResult(@Nullable ArrayList<LocalMedia> result) {
            // Same contract as the camera callback: non-empty lists are passed on, and a cancel
            // delivers null.
            if (result != null && !ListUtils.isEmpty(result)) {
                callBack.invoke(result);
            }
        }

        @Override
        public void onCancel() {
            this.callBack.invoke(null);
        }
    }

    public static final class PhotoCompressEngine implements CompressEngine {
        @Override
        public void onStartCompress(@NotNull Context context, @NotNull ArrayList<LocalMedia> list, @NotNull final OnCallbackListener<ArrayList<LocalMedia>> listener) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(list, "list");
            Intrinsics.checkNotNullParameter(listener, "listener");

            // Content and http paths are parsed as URIs; anything else is treated as a file path,
            // so /sdcard/a.jpg becomes a file URI.
            List source = new ArrayList();
            int i = 0;
            for (int size = list.size(); i < size; i++) {
                LocalMedia media = list.get(i);
                Intrinsics.checkNotNullExpressionValue(media, "list[i]");
                String availablePath = media.getAvailablePath();
                Uri uri = !PictureMimeType.isContent(availablePath) && !PictureMimeType.isHasHttp(availablePath)
                        ? Uri.fromFile(new File(availablePath))
                        : Uri.parse(availablePath);
                Intrinsics.checkNotNullExpressionValue(uri, "uri");
                source.add(uri);
            }

            // With nothing to compress, the list is handed back at once so the picker still
            // finishes.
            if (source.size() == 0) {
                listener.onCall(list);
                return;
            }


           // Luban skips files under its 100 size threshold and anything isCompressible rejects.
           // Outputs are named by buildCompressFileName, and each result is written back into the
           // list by index.
           Luban.with(context).load(source).ignoreBy(100).filter(path -> isCompressible(path)).setRenameListener(file -> buildCompressFileName(file)).setCompressListener(new CompressResultListener(list, listener)).launch();
        }

        /**
         * Only image paths that are not http links are sent for compression.
         */
        public static final boolean isCompressible(String path) {
            return PictureMimeType.isUrlHasImage(path) && !PictureMimeType.isHasHttp(path);
        }

         /**
          * Writes each compression result into the matching LocalMedia by index. It reports the
          * whole list to PictureSelector once the last index completes, whether that index
          * succeeded or failed.
          */
         public static final class CompressResultListener implements OnCompressListener {
            public final ArrayList<LocalMedia> list;
            public final OnCallbackListener<ArrayList<LocalMedia>> listener;

            @Override
            public void onError(int index, @NotNull Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                // Index -1 carries no item, so nothing is changed and no completion is signalled.
                if (index != -1) {
                    LocalMedia media = list.get(index);
                    Intrinsics.checkNotNullExpressionValue(media, "list[index]");
                    LocalMedia localMedia = media;
                    localMedia.setCompressed(false);
                    localMedia.setCompressPath(null);
                    localMedia.setSandboxPath(null);

                    if (index == list.size() - 1) {
                        listener.onCall(list);
                    }
                }
            }

            @Override
            public void onSuccess(int index, @NotNull File compressFile) {
                Intrinsics.checkNotNullParameter(compressFile, "compressFile");
                LocalMedia media = list.get(index);
                Intrinsics.checkNotNullExpressionValue(media, "list[index]");
                LocalMedia localMedia = media;

                // Paths are recorded only when the output file exists. The sandbox path is set
                // only on Android Q and later and is cleared below that.
                if (compressFile.exists() && !TextUtils.isEmpty(compressFile.getAbsolutePath())) {
                    localMedia.setCompressed(true);
                    localMedia.setCompressPath(compressFile.getAbsolutePath());
                    localMedia.setSandboxPath(SdkVersionUtils.isQ() ? localMedia.getCompressPath() : null);
                }

                if (index == list.size() - 1) {
                    listener.onCall(list);
                }
            }


            public CompressResultListener(ArrayList<LocalMedia> list, OnCallbackListener<ArrayList<LocalMedia>> listener) {
                this.list = list;
                this.listener = listener;
            }

            @Override
            public void onStart() {
            }

        }

        public static final String buildCompressFileName(String path) {
            Intrinsics.checkNotNullExpressionValue(path, "filePath");

            String format = ".jpg";
            // The extension is taken from the last dot. "/x/photo.png" keeps ".png", and a path
            // with no dot falls back to ".jpg". The file name is "CMP_" followed by the name
            // DateUtils generates.
            int lastIndex = kotlin.text.StringsKt.lastIndexOf(path, ".", kotlin.text.StringsKt.getLastIndex(path), false);
            if (lastIndex != -1) {
                String substring = path.substring(lastIndex);
                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                format = substring;
            }

            return DateUtils.getCreateFileName("CMP_") + format;
        }
    }
}
