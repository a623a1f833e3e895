/*
 * Turns an image upload result into comment content and passes it on. invoke receives the uploaded
 * image list, onImagesUploaded has the photo layout assign ids to those images, reads the layout's
 * image data, wraps both with the comment text in a BeanCommunityInputContent, and calls the
 * stored callback. A null list makes the callback receive null instead, so each delivered result
 * leads to exactly one callback call.
 */
package community.post;

import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;
import com.qihoo.wargame.uimodule.main.community.bean.BeanBattle30D;
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityInputContent;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.route.Logger;

/**
 * 图片上传后组装评论内容
 */
public final class ImageUploadCallback extends Lambda implements Function1 {
    /**
     * Layout, text and callback are captured at construction, so this object always builds content
     * for the upload that created it.
     */
    public final EditPhotoLayout imagesLayout;
    public final String expression;
    public final Function1<BeanCommunityInputContent, Unit> callback;

    public final void onImagesUploaded(@Nullable ArrayList<BeanImage> listImages) {
        Logger.logDebug("PostCommentEditActivity", "upLoadImage: 返回的照片合集是：" + listImages);
        if (listImages != null) {
            Logger.logDebug("PostCommentEditActivity", "uploadImage: 图片上传成功");
            String imageIds =
                    imagesLayout != null ? imagesLayout.assignImageIds(listImages) : null;  //就是图片的id集合
            Logger.logDebug("PostCommentEditActivity", "upLoadImage: 上传之后图片的集合"
                    + (imagesLayout != null ? imagesLayout.getImageData() : null));
            Logger.logDebug("PostCommentEditActivity", "upLoadImage: 需要上传的图片的id" +
                    "集合是：" + imageIds);
            Logger.logDebug("PostCommentEditActivity", "uploadImage: 开始发布评论");
            ArrayList imageData = imagesLayout != null ? imagesLayout.getImageData() : null;
            BeanCommunityInputContent content =
                    new BeanCommunityInputContent(expression, imageIds,
                            new BeanBattle30D("1"), "", imageData);
            callback.invoke(content);
        } else {
            // A null list still calls back, with null, so the caller hears of the failed upload.
            callback.invoke(null);
        }
    }

    @SuppressWarnings("unchecked")
    public ImageUploadCallback(EditPhotoLayout imagesLayout, String expression,
                               Function1<? super BeanCommunityInputContent, Unit> callback) {
        // Arity 1 matches Function1.
        super(1);
        this.imagesLayout = imagesLayout;
        this.expression = expression;
        this.callback = (Function1<BeanCommunityInputContent, Unit>) callback;
    }

    @Override
    public Object invoke(Object o) {
        // Unchecked cast: an argument that is not a list throws ClassCastException here.
        this.onImagesUploaded((ArrayList<BeanImage>) o);
        return Unit.INSTANCE;
    }
}
