/*
 * Gathers the images picked in a comment input, has them uploaded through an activity-scoped view
 * model, and hands the caller a BeanInputContent carrying the resulting image IDs and image data.
 * The constructor takes three views from an optional binding and sets up the lazy view model.
 * uploadImagesAndSubmit answers at once when there is nothing local to upload. Otherwise it starts
 * an upload and waits on the view model's image list. UploadCallback turns that list into the
 * content passed to the caller, or passes null when the list is null or empty.
 */
package app.publish;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelLazy;

import com.qihoo.wargame.uimodule.comment.input.BeanInputContent;
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;

import app.binding.CommentInputBindingBase;
import app.livedata.VersionedLiveData;
import app.route.ListUtils;
import app.route.Logger;
import app.widget.ToastUtils;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/* 评论发布器 */
public final class CommentPublisher {

    /**
     * Used both to scope the view model and as the lifecycle owner of the upload observer.
     */
    @NotNull public AppCompatActivity activity;
    /**
     * Returns the view model held in the activity's ViewModelStore, created with the activity's
     * default factory the first time it is read.
     */
    @NotNull public final Lazy viewModel$delegate;
    /**
     * Null when no binding was given; then every call takes the no-upload path and passes null IDs
     * and null data on.
     */
    @Nullable public EditPhotoLayout photoLayout;
    @Nullable public EditText editText;
    @Nullable public TIMMentionEditText mentionEditText;
    /**
     * Latest UploadCallback. The single LiveData observer reads this field at each delivery, so
     * replacing it sends the result of a pending upload to the newest caller.
     */
    @Nullable private Function1 uploadCallback;

    /**
     * Calls onSuccess synchronously when there are no local images; otherwise it is called later
     * by the observer once the view model publishes the uploaded list. Example: with two local
     * images picked, a published list of two uploaded images becomes content with their assigned
     * IDs, while an empty list leads to onSuccess(null).
     */
    public final void uploadImagesAndSubmit(@NotNull Function1<? super BeanInputContent, Unit> onSuccess) {
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
        EditPhotoLayout layout = photoLayout;
        ArrayList<BeanImage> localImages;
        // A missing layout and a null local list both count as nothing to upload.
        if (layout == null || (localImages = layout.getLocalImage()) == null) {
            localImages = new ArrayList<>();
        }
        boolean isEmpty = ListUtils.isEmpty(localImages);
        if (isEmpty) {
            Logger.logDebug("PublishPostActivity", "uploadImage: 没有需要上传的图片");
            // With nothing new to send, the IDs and data the layout already holds go out as they
            // are; with no layout both are null.
            String imageIDs = photoLayout != null ? photoLayout.getImageIDs() : null;
            ArrayList imageData = photoLayout != null ? photoLayout.getImageData() : null;
            onSuccess.invoke(
                    new BeanInputContent("", "", imageIDs, imageData, null)
            );
            return;
        } else {
            StringBuilder builder = new StringBuilder();
            Logger.logDebug(
                    "PublishPostActivity",
                    builder
                            .append("upLoadImage: 上传之前图片的集合")
                            .append(String.valueOf((photoLayout != null) ?
                                            photoLayout.getImageData() : null
                            ))
                            .toString()
            );
            PublishPostViewModel viewModel = getViewModel();
            // Starts the upload; its result arrives through getImageListFlow, not as a return
            // value.
            viewModel.uploadImages(localImages);
            // Observe the upload result once, unless one is already present; later calls only
            // replace the callback that the observer runs.
            boolean observing = uploadCallback != null;
            uploadCallback = new UploadCallback(onSuccess);
            // Registers an observer only on the first call and only while the flow holds no value
            // yet.
            if (!observing && getViewModel().getImageListFlow().getValue() == null) {
                VersionedLiveData liveData = getViewModel().getImageListFlow();
                AppCompatActivity owner = activity;
                // Reads uploadCallback at delivery time instead of capturing it, and the observer
                // is tied to the activity's lifecycle.
                liveData.observe(owner, it -> invokeCallback(uploadCallback, it));
            }

       }
    }

    public static final EditPhotoLayout getPhotoLayout(CommentPublisher publisher) {
        return publisher.photoLayout;
    }

    /**
     * Fails through the Kotlin null check when callback is null; otherwise forwards the value
     * unchanged.
     */
    public static final void invokeCallback(Function1 callback, Object it) {
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(it);
    }

    public final PublishPostViewModel getViewModel() {
        return (PublishPostViewModel)viewModel$delegate.getValue();
    }

    /**
     * A null binding leaves all three views null. The view model is not built here; ViewModelLazy
     * builds it from the store and factory providers on first use.
     */
    public CommentPublisher(@NotNull AppCompatActivity activity, @Nullable CommentInputBindingBase binding) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        ViewModelFactoryProvider factoryProvider = new ViewModelFactoryProvider(activity);
        viewModel$delegate = new ViewModelLazy(Reflection.getOrCreateKotlinClass(PublishPostViewModel.class), new ViewModelStoreProvider(activity), factoryProvider);
        editText = binding != null ? binding.postEditTitle : null;
        photoLayout = binding != null ? binding.layoutEditPhoto : null;
        mentionEditText = binding != null ? binding.commentDoingEdit : null;
    }


    /**
     * Adapts the observed image list to the onSuccess given for one upload round.
     */
    final class UploadCallback extends Lambda<Unit> implements Function1<ArrayList<BeanImage>, Unit> {

        private final Function1<? super BeanInputContent, Unit> onSuccess;

        UploadCallback(Function1<? super BeanInputContent, Unit> onSuccess) {
            super(1);
            this.onSuccess = onSuccess;
        }

        /**
         * A non-empty list counts as success: the layout assigns IDs to the uploaded images and
         * returns the ID string, which is sent on with the layout's image data. A null or empty
         * list counts as failure: onSuccess gets null, so callers must treat null content as a
         * failed upload, and a toast is shown.
         */
        public final void onImagesUploaded(@Nullable ArrayList<BeanImage> t) {
            Logger.logDebug("PublishPostActivity", "upLoadImage: 返回的照片合集是：" + t);
            boolean isEmpty = ListUtils.isEmpty(t);
            if (!isEmpty) {
                Logger.logDebug("PublishPostActivity", "uploadImage: 图片上传成功");
                Function1<? super BeanInputContent, Unit> function1 = onSuccess;
                String imageIDsToUpload;
                imageIDsToUpload=null;
                if (t != null) {
                    EditPhotoLayout editPhotoLayout=getPhotoLayout(CommentPublisher.this);
                    // Without a layout the ID string stays null even though the list was
                    // non-empty.
                    imageIDsToUpload=editPhotoLayout!=null?editPhotoLayout.assignImageIds(t):null;
                }

                StringBuilder builder = new StringBuilder();
                EditPhotoLayout afterLayout = getPhotoLayout(CommentPublisher.this);
                Logger.logDebug(
                        "PublishPostActivity",
                        builder
                                .append("upLoadImage: 上传之后图片的集合")
                                .append(String.valueOf(
                                        afterLayout != null ? afterLayout.getImageData() : null
                                ))
                                .toString()
                );
                Logger.logDebug("PublishPostActivity", "upLoadImage: 需要上传的图片的id集合是：" + imageIDsToUpload);
                Logger.logDebug("PublishPostActivity", "uploadImage: 开始发布评论");
                EditPhotoLayout resultLayout = getPhotoLayout(CommentPublisher.this);
                ArrayList imageData = resultLayout != null ? resultLayout.getImageData() : null;
                function1.invoke(
                        new BeanInputContent("", "", imageIDsToUpload, imageData, null)
                );
            } else {
                onSuccess.invoke(null);
                ToastUtils.showToast("图片上传失败");
            }
        }

        /**
         * Entry point the LiveData observer reaches through invokeCallback; it always returns
         * Unit.
         */
        @Override
        public Unit invoke(ArrayList<BeanImage> arrayList) {
            onImagesUploaded(arrayList);
            return Unit.INSTANCE;
        }
    }


}
