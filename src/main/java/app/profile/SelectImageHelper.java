/*
 * Lets the user pick one image from the gallery or take a photo, optionally crop it, compress it,
 * and then hands the resulting LocalMedia list to a caller's callback. showSelectPhotoDialog shows
 * a chooser, runs a storage or camera permission check, and then calls openGallery3 or
 * openCamera3. Those configure PictureSelector with a CropEngine (only when cropping was asked
 * for), a Luban-based CompressImageEngine that writes results back into the same LocalMedia
 * objects, and a result listener. CropEngine builds its UCrop options through createCropOptions,
 * which also replaces the shared static selectorStyle. Both result listeners pass null to the
 * callback on cancel and forward a result only when it is non-null and non-empty.
 */
package app.profile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.interfaces.OnPreviewInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.luck.picture.lib.utils.DateUtils;
import com.luck.picture.lib.utils.SdkVersionUtils;
import com.luck.picture.lib.utils.StyleUtils;
import com.qihoo.wg.wows.R;

import app.dialog.SelectDialog;
import app.photo.PermissionDialogs;
import app.route.ListUtils;
import app.route.Logger;
import app.router.AppRouter;
import app.util.FileSizeUtils;
import app.util.GlideImageEngine;
import app.widget.DialogUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Callers reach the dialog and the picker methods through the shared instance, and CropEngine uses
 * it too when it starts a crop.
 */
public final class SelectImageHelper {
    /**
     * Single shared instance, used by the dialog callbacks and by CropEngine.onStartCrop to reach
     * createCropOptions and the open methods.
     */
    @NotNull
    public static final SelectImageHelper instance = new SelectImageHelper();

    /**
     * Every createCropOptions call sets this to a new PictureSelectorStyle, and the same call then
     * reads its status bar and title bar values.
     */
    @Nullable
    public static PictureSelectorStyle selectorStyle;
    public static int cropWidth = 1000;
    public static int cropHeight = 1000;

    /**
     * Listener for the camera flow. On cancel the callback receives null. A non-empty result is
     * forwarded as is, and a null or empty result leads to no callback at all.
     */
    private static final class ResultCallback implements OnResultCallbackListener<LocalMedia> {
        public final Function1<ArrayList<LocalMedia>, Unit> callBack;

        @Override
        public void onCancel() {
            this.callBack.invoke(null);
            Logger.logDebug("SelectImageHelper", "onResult: ----onCancel-----");
        }

        @Override
        public void onResult(@Nullable ArrayList<LocalMedia> result) {
            Logger.logDebug("SelectImageHelper", "onResult: " + result);
            StringBuilder append = new StringBuilder().append("onResult大小：:");
            Long size = null;
            LocalMedia sizeMedia;
            // Only the first item's size is logged. When the list is null, size stays null and the
            // log shows "null".
            if (result != null && (sizeMedia = result.get(0)) != null) {
                size = sizeMedia.getSize();
            }

            Logger.logDebug("SelectImageHelper", append.append(size).toString());
            // Unlike onCancel, a null or empty list gives the caller no call, so the caller cannot
            // tell it apart from a pending result.
            if (result != null && !ListUtils.isEmpty(result)) {
                this.callBack.invoke(result);
            }
        }

        /**
         * The unchecked double cast stores a callback typed for a supertype of
         * ArrayList<LocalMedia> in the exact field type. Invoking it with an ArrayList still
         * matches what the callback accepts.
         */
        public ResultCallback(Function1<? super ArrayList<LocalMedia>, Unit> callBack) {
            this.callBack = (Function1<ArrayList<LocalMedia>, Unit>) (Function1) callBack;
        }
    }

    /**
     * Replaces PictureSelector's own preview with the app's image browser. It passes the real path
     * of each preview item and the tapped position.
     */
    private static final class PreviewInterceptor implements OnPreviewInterceptListener {
        @Override
        public void onPreview(@Nullable Context context, int currentPosition,
                int requestCode, int totalNum, long albumId,
                @Nullable String bucketDisplayName,
                boolean isCameraEmptyPage,
                @Nullable ArrayList<LocalMedia> previewImages,
                boolean isExternalPreview) {
            ArrayList<String> imagesUrl = new ArrayList<>();
            // A null preview list still opens the browser, with an empty path list and the given
            // currentPosition.
            if (previewImages != null) {
                Iterator<LocalMedia> iterator = previewImages.iterator();

                while (iterator.hasNext()) {
                    LocalMedia localMedia = iterator.next();
                    String realPath = localMedia.getRealPath();
                    imagesUrl.add(realPath);
                }
            }
            AppRouter.openImageBrowser(context, imagesUrl, currentPosition);
        }
    }

    /**
     * Turns each selected item's available path into a Uri, compresses them with Luban, and
     * records each outcome on the same LocalMedia objects before the listener receives the
     * original list.
     */
    public static final class CompressImageEngine implements CompressEngine {

        @Override
        public void onStartCompress(@NotNull Context context,
                @NotNull ArrayList<LocalMedia> list,
                @NotNull OnCallbackListener<ArrayList<LocalMedia>> listener) {
            List<Uri> compress_Uris = new ArrayList<>();
            int i = 0;
            for (int ii = list.size(); i < ii; ++i) {
                LocalMedia localMedia = list.get(i);
                String availablePath = localMedia.getAvailablePath();
                // Content and http paths are parsed as Uris. Anything else is treated as a file
                // path, so /sdcard/a.jpg becomes a file Uri.
                Uri res_uri = PictureMimeType.isContent(availablePath) || PictureMimeType.isHasHttp(availablePath) ? Uri.parse(availablePath) : Uri.fromFile(new File(availablePath));
                compress_Uris.add(res_uri);
            }
            // An empty selection skips Luban entirely and returns the unchanged list at once.
            if (compress_Uris.size() == 0) {
                listener.onCall(list);

            } else {
                // compress at quality 100, only local image paths, renamed to CMP_<time><original extension>
                top.zibin.luban.Luban.with(context).load(compress_Uris).ignoreBy(100).filter(compressPath ->
                        PictureMimeType.isUrlHasImage(compressPath) && !PictureMimeType.isHasHttp(compressPath)
                ).setRenameListener(filePath -> {
                    // The extension comes from the last dot in the path. For /x/IMG_1.png the file
                    // is renamed CMP_<time>.png, and a path with no dot gets .jpg.
                    int indexSpecify = filePath.lastIndexOf(".");
                    String postfix = indexSpecify != -1 ? filePath.substring(indexSpecify) : ".jpg";
                    return DateUtils.getCreateFileName("CMP_") + postfix;

                }).setCompressListener(new CompressCallback(list, listener)).launch();
            }


        }

        /**
         * Luban reports each input index separately. The listener is called by whichever of
         * onError or onSuccess handles the last index, list.size() - 1.
         */
        private static final class CompressCallback implements top.zibin.luban.OnCompressListener {
            @NotNull
            private final ArrayList<LocalMedia> list;

            @NotNull
            private final OnCallbackListener<ArrayList<LocalMedia>> listener;

            @Override
            public void onStart() {
            }

            // compression of the item at index failed
            @Override
            public void onError(int index, @NotNull Throwable e) {
                // Index -1 points to no item, so nothing is reset and the listener is not called
                // from this branch.
                if (index != -1) {
                    // The failed item is marked uncompressed and its compress and sandbox paths
                    // are cleared, so no stale path from an earlier run remains.
                    LocalMedia media = this.list.get(index);
                    media.setCompressed(false);
                    media.setCompressPath((String) null);
                    media.setSandboxPath((String) null);
                    // A failure on the last index still completes the batch, so the listener gets
                    // the list with this item cleared.
                    if (index == this.list.size() - 1) {
                        this.listener.onCall(this.list);
                    }
                }

            }

            // compression of the item at index produced compressFile
            @Override
            public void onSuccess(int index, @NotNull File compressFile) {
                LocalMedia media = this.list.get(index);
                // If the output file is missing, the item's fields are left as they were, but the
                // last-index check below still runs.
                if (compressFile.exists() && !TextUtils.isEmpty(compressFile.getAbsolutePath())) {
                    media.setCompressed(true);
                    media.setCompressPath(compressFile.getAbsolutePath());
                    // On Android 10 and later the sandbox path is set to the compressed file.
                    // Earlier versions get null.
                    media.setSandboxPath(SdkVersionUtils.isQ() ? media.getCompressPath() : (String) null);
                }

                // Completion is keyed to the last index, not to a count of callbacks received.
                if (index == this.list.size() - 1) {
                    this.listener.onCall(this.list);
                }

            }

            public CompressCallback(ArrayList<LocalMedia> list, OnCallbackListener<ArrayList<LocalMedia>> listener) {
                this.list = list;
                this.listener = listener;
            }
        }

    }

    /**
     * Crop engine for PictureSelector. Without an activity, no options object is built, and the
     * crop runs with whatever defaults UCrop has.
     */
    public static final class CropEngine implements CropFileEngine {
        /**
         * Set from showSelectPhotoDialog's activity argument, which may be null.
         */
        @Nullable
        public final Activity activity;

        @Override
        public void onStartCrop(@NotNull Fragment fragment,
                @NotNull Uri srcUri,
                @NotNull Uri destinationUri,
                @NotNull ArrayList<String> dataSource,
                int requestCode) {
            // Builds the UCrop request from PictureSelector's source and destination Uris and the
            // dataSource list it passes in.
            com.yalantis.ucrop.UCrop app_proxy_ucrop = com.yalantis.ucrop.UCrop.of(srcUri, destinationUri, dataSource);
            Activity cropActivity = this.activity;
            com.yalantis.ucrop.UCrop.Options uCrop_option = null;
            if (cropActivity != null) {
                // Each crop start rebuilds the options, and that call also replaces the static
                // selectorStyle.
                uCrop_option = SelectImageHelper.instance.createCropOptions(cropActivity);
            }

            if (uCrop_option != null) {
                app_proxy_ucrop.withOptions(uCrop_option);
            }

            // The Glide-backed engine lets UCrop decode the source bitmap and load thumbnails.
            app_proxy_ucrop.setImageEngine(new ImageEngineImpl());
            // Started through the fragment, so the crop result comes back under requestCode to the
            // fragment PictureSelector supplied.
            app_proxy_ucrop.start(fragment.requireActivity(), fragment, requestCode);
        }

        public CropEngine(@Nullable Activity activity) {
            this.activity = activity;
        }

        /**
         * Adapts Glide to UCrop's image engine interface for both full bitmaps and thumbnails.
         */
        private static final class ImageEngineImpl implements com.yalantis.ucrop.UCropImageEngine {

            // loads the image at uri as a bitmap of the requested size
            @Override
            public void loadImage(@NotNull Context context, @NotNull Uri uri, int requestWidth, int requestHeight, @NotNull com.yalantis.ucrop.UCropImageEngine.OnCallbackListener<Bitmap> call) {
                // Glide decodes at requestWidth by requestHeight, and BitmapTarget passes the
                // bitmap to UCrop's listener.
                Glide.with(context).asBitmap().load(uri).override(requestWidth, requestHeight).into(new BitmapTarget(call));
            }

            @Override
            public void loadImage(@NotNull Context context, @NotNull String url, @NotNull ImageView imageView) {
                // The load is skipped entirely when assertValidRequest rejects the context.
                if (ActivityCompatHelper.assertValidRequest(context)) {
                    // Thumbnails are decoded at 180 by 180 pixels.
                    Glide.with(context).load(url).override(180, 180).into(imageView);
                }

            }

            /**
             * Connects Glide's target callbacks to UCrop's listener. A ready bitmap is passed on,
             * and a cleared load reports null.
             */
            private static final class BitmapTarget extends CustomTarget<Bitmap> {
                @NotNull
                private final com.yalantis.ucrop.UCropImageEngine.OnCallbackListener<Bitmap> call;

                @Override
                public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    this.call.onCall(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Glide calls this when the target is cleared. The placeholder is ignored and
                    // UCrop's listener receives null.
                    this.call.onCall(null);
                }

                public BitmapTarget(com.yalantis.ucrop.UCropImageEngine.OnCallbackListener<Bitmap> call) {
                    this.call = call;
                }
            }
        }

    }

    /**
     * Listener for the gallery flow. It logs the first item's MIME type, path, available path,
     * compress path, real path and sizes, then forwards the result by the same rule as
     * ResultCallback.
     */
    private static final class DetailedResultCallback implements OnResultCallbackListener<LocalMedia> {
        @NotNull
        private final Function1<ArrayList<LocalMedia>, Unit> callBack;

        @Override
        public void onCancel() {
            this.callBack.invoke(null);
            Logger.logDebug("SelectImageHelper", "onResult: --onCancel-------");
        }

        @Override
        public void onResult(@Nullable ArrayList<LocalMedia> result) {
            Logger.logDebug("SelectImageHelper", "onResult: ---------");
            if (result != null) {
                LocalMedia localMedia = result.get(0);
                if (localMedia != null) {
                    localMedia.getMimeType();
                }
            }
            StringBuilder typeBuilder = new StringBuilder().append("onResult 图片的类型是：: ");
            String mimeType = null;
            // Each logging block repeats its own null checks, so a null list logs "null" for every
            // field instead of failing.
            if (result != null) {
                LocalMedia typeMedia = result.get(0);
                if (typeMedia != null) {
                    mimeType = typeMedia.getMimeType();
                }
            }
            Logger.logDebug("SelectImageHelper", typeBuilder.append(mimeType).toString());

            StringBuilder pathBuilder = new StringBuilder().append("onResult--path的值：: ");
            String path = null;
            if (result != null) {
                LocalMedia pathMedia = result.get(0);
                if (pathMedia != null) {
                    path = pathMedia.getPath();
                }
            }
            Logger.logDebug("SelectImageHelper", pathBuilder.append(path).toString());

            StringBuilder availableBuilder = new StringBuilder().append("onResult--availablePath的值：: ");
            String availablePath = null;
            if (result != null) {
                LocalMedia availableMedia = result.get(0);
                if (availableMedia != null) {
                    availablePath = availableMedia.getAvailablePath();
                }
            }
            Logger.logDebug("SelectImageHelper", availableBuilder.append(availablePath).toString());

            StringBuilder compressBuilder = new StringBuilder().append("onResult--压缩后的路径的值compressPath：: ");
            String compressPath = null;
            if (result != null) {
                LocalMedia compressMedia = result.get(0);
                if (compressMedia != null) {
                    compressPath = compressMedia.getCompressPath();
                }
            }
            Logger.logDebug("SelectImageHelper", compressBuilder.append(compressPath).toString());

            StringBuilder realBuilder = new StringBuilder().append("onResult--realPath的值：: ");
            String realPath = null;
            if (result != null) {
                LocalMedia realMedia = result.get(0);
                if (realMedia != null) {
                    realPath = realMedia.getRealPath();
                }
            }
            Logger.logDebug("SelectImageHelper", realBuilder.append(realPath).toString());

            // compPath is null when the item was not compressed or its compression failed, and it
            // is passed to getPathSize as is.
            String compPath = null;
            if (result != null) {
                LocalMedia tphoto_file = result.get(0);
                if (tphoto_file != null) {
                    compPath = tphoto_file.getCompressPath();
                }
            }

            //获取压缩后的文件大小
            String size = FileSizeUtils.getPathSize(compPath);
            // The size before compression comes from LocalMedia.getSize, while the size after
            // compression is computed from the file at compPath.
            StringBuilder sizeBuilder = new StringBuilder().append("onResult压缩前的大小：:");
            //压缩前的文件大小
            Long originalSize = null;
            if (result != null) {
                LocalMedia sizeMedia = result.get(0);
                if (sizeMedia != null) {
                    originalSize = sizeMedia.getSize();
                }
            }

            Logger.logDebug("SelectImageHelper", sizeBuilder.append(originalSize).toString());
            Logger.logDebug("SelectImageHelper", "onResult压缩后的大小：" + ":" + size);
            // The count is logged as null rather than zero when no list arrives.
            Logger.logDebug("SelectImageHelper", "onResult: 返回的数量是：" + (result != null ? Integer.valueOf(result.size()) : null));
            // Only a non-empty list reaches the caller; cancel is reported separately through
            // onCancel.
            if (result != null && !ListUtils.isEmpty(result)) {
                this.callBack.invoke(result);
            }



        }

        /**
         * Same unchecked cast as in ResultCallback, storing a contravariant callback in the exact
         * field type.
         */
        public DetailedResultCallback(Function1<? super ArrayList<LocalMedia>, Unit> callBack) {
            this.callBack = (Function1<ArrayList<LocalMedia>, Unit>) (Function1) callBack;
        }

    }

    /**
     * Shows the gallery-or-camera chooser and sends the choice through a permission check to
     * openGallery3 or openCamera3. A crop engine is built only when needCrop is Boolean.TRUE, so
     * null or false means no cropping.
     */
    public final void showSelectPhotoDialog(@Nullable final Activity activity, @Nullable final Boolean needCrop, @NotNull final Function1<? super ArrayList<LocalMedia>, Unit> callBack) {
        // A null activity is only logged. The method continues and passes the null activity on to
        // the dialog and the pickers.
        if (activity == null) {
            Logger.logDebug("SelectImageHelper", "showSelectPhotoDialog: context为空");
        }
        final CropEngine imageCropEngine;
        if (Boolean.TRUE.equals(needCrop)) {
            imageCropEngine = new CropEngine(activity);
        } else {
            imageCropEngine = null;
        }

        final SelectDialog dialog = new SelectDialog(activity);
        DialogUtils.showSafely(activity, dialog);
        dialog.setCanceledOnTouchOutside(true);
        // true picks from the gallery, false takes a photo
        dialog.setOnChoiceListener(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean choice) {
                // The chooser is dismissed first, before any permission dialog or picker opens.
                DialogUtils.dismissSafely(activity, dialog);
                if (choice) {
                    if (PermissionChecker.isCheckReadStorage(SelectMimeType.ofImage(), activity)) {
                        SelectImageHelper.instance.openGallery3(activity, imageCropEngine, callBack);
                    } else {
                        // The callback does not read the granted value; the gallery opens once the
                        // permission dialog calls back.
                        PermissionDialogs.instance.requestPermission(activity, "为了便于正常获取相册图片,完成上传图片的操作，我们需要您授权读写外置卡权限", new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean granted) {
                                SelectImageHelper.instance.openGallery3(activity, imageCropEngine, callBack);
                                return Unit.INSTANCE;
                            }
                        });
                    }
                } else if (!PermissionChecker.isCheckCamera(activity)) {
                    PermissionDialogs.instance.requestPermission(activity, "为了便于正常调用拍照功能,完成上传图片的操作，我们需要您授权相机权限", new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean granted) {
                            SelectImageHelper.instance.openCamera3(activity, imageCropEngine, callBack);
                            return Unit.INSTANCE;
                        }
                    });
                } else {
                    // Camera permission is already held, so capture starts directly.
                    SelectImageHelper.instance.openCamera3(activity, imageCropEngine, callBack);
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Opens a single-image gallery without GIFs, a camera tile or the built-in preview. Preview
     * taps go to PreviewInterceptor and results to DetailedResultCallback. A null cropEngine turns
     * cropping off.
     */
    public final void openGallery3(Activity activity, CropEngine cropEngine, Function1<? super ArrayList<LocalMedia>, Unit> callBack) {
        PictureSelector.create(activity).openGallery(SelectMimeType.ofImage())
                .isPreviewImage(false)
                .setImageEngine(GlideImageEngine.getInstance())
                .isGif(false)
                .setCropEngine(cropEngine)
                .setCompressEngine(new CompressImageEngine())
                .setMaxSelectNum(1)
                .isDisplayCamera(false)
                .setPreviewInterceptListener(new PreviewInterceptor())
                .forResult(new DetailedResultCallback(callBack));
    }

    /**
     * The capture flow uses the same crop and compress engines. Other settings stay at
     * PictureSelector's values, and results go to ResultCallback.
     */
    public final void openCamera3(Activity activity, CropEngine cropEngine, Function1<? super ArrayList<LocalMedia>, Unit> callBack) {
        PictureSelector.create(activity).openCamera(SelectMimeType.ofImage())
                .setCropEngine(cropEngine)
                .setCompressEngine(new CompressImageEngine())
                .forResult(new ResultCallback(callBack));
    }

    /**
     * Builds square crop options with hidden bottom controls, then takes the status bar, toolbar
     * and widget colors from selectorStyle, or falls back to grey bars with white widgets.
     */
    public final com.yalantis.ucrop.UCrop.Options createCropOptions(Activity activity) {
        // A value of 0 means the style colors are applied. It starts at 1 and changes to 0 when
        // mainStyle is null or its status bar color is nonzero.
        int checkedResult = 1;
        // Replaces the shared static style with a new instance on every call, so the reads below
        // see that new instance's values.
        selectorStyle = new PictureSelectorStyle();
        com.yalantis.ucrop.UCrop.Options uCrop_option = new com.yalantis.ucrop.UCrop.Options();
        uCrop_option.setHideBottomControls(true);
        uCrop_option.setFreeStyleCropEnabled(true);
        uCrop_option.setShowCropFrame(true);
        uCrop_option.setShowCropGrid(true);
        uCrop_option.setCircleDimmedLayer(false);
        // Starts the frame at a 1:1 ratio. Free-style crop was enabled above, and the maximum zoom
        // multiplier is set to 100.
        uCrop_option.withAspectRatio(1.0F, 1.0F);
        uCrop_option.isCropDragSmoothToCenter(false);
        uCrop_option.isForbidSkipMultipleCrop(true);
        uCrop_option.setMaxScaleMultiplier(100.0F);
        PictureSelectorStyle style = selectorStyle;
        if (style != null) {
            SelectMainStyle mainStyle = style != null ? style.getSelectMainStyle() : null;

            if (mainStyle == null || mainStyle.getStatusBarColor() != 0) {
                checkedResult = 0;
            }

            if (checkedResult == 0) {
                PictureSelectorStyle currentStyle = selectorStyle;
                SelectMainStyle selectMainStyle = currentStyle.getSelectMainStyle();
                boolean darkStatusBarBlack = selectMainStyle.isDarkStatusBarBlack();
                int mainStatusBarColor = selectMainStyle.getStatusBarColor();
                uCrop_option.isDarkStatusBarBlack(darkStatusBarBlack);
                if (StyleUtils.checkStyleValidity(mainStatusBarColor)) {
                    uCrop_option.setStatusBarColor(mainStatusBarColor);
                    uCrop_option.setToolbarColor(mainStatusBarColor);
                } else {
                    uCrop_option.setStatusBarColor(ContextCompat.getColor(activity, R.color.ps_color_grey));
                    uCrop_option.setToolbarColor(ContextCompat.getColor(activity, R.color.ps_color_grey));
                }

                currentStyle = selectorStyle;
                TitleBarStyle titleBarStyle = currentStyle.getTitleBarStyle();
                // The toolbar widget color follows the title text color when it is valid and is
                // white otherwise.
                if (StyleUtils.checkStyleValidity(titleBarStyle.getTitleTextColor())) {
                    uCrop_option.setToolbarWidgetColor(titleBarStyle.getTitleTextColor());
                } else {
                    uCrop_option.setToolbarWidgetColor(ContextCompat.getColor(activity, R.color.ps_color_white));
                }
                // Returns early, so the grey-and-white defaults below apply only when the style
                // branch was not taken.
                return uCrop_option;
            }
        }
        // Fallback when no usable style color was found: grey status bar and toolbar with white
        // toolbar widgets.
        uCrop_option.setStatusBarColor(ContextCompat.getColor(activity, R.color.ps_color_grey));
        uCrop_option.setToolbarColor(ContextCompat.getColor(activity, R.color.ps_color_grey));
        uCrop_option.setToolbarWidgetColor(ContextCompat.getColor(activity, R.color.ps_color_white));

        return uCrop_option;
    }
}
