package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.qihoo.wg.wows.R;

import y3.i_2;
import y3.z_2;

/**
 * 使用Glide加载图片，请自行依赖 com.github.bumptech.glide:glide:版本号
 */
public class GlideImageEngine implements ImageEngine {

    public static GlideImageEngine instance;

    /**
     * The null check is repeated inside the lock so concurrent first calls create only one
     * instance.
     */
    public static GlideImageEngine getInstance() {
        if (instance == null) {
            synchronized (GlideImageEngine.class) {
                if (instance == null) {
                    instance = new GlideImageEngine();
                }
            }
        }
        return instance;
    }

    public void loadBitmap(Context context, String url, OnCallbackListener<Bitmap> callback) {
        // Requests for a context that fails assertValidRequest are dropped without calling the
        // callback.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // An empty URL with a callback gets null at once. An empty URL with no callback still goes
        // on to the load.
        if (TextUtils.isEmpty(url) && callback != null) {
            callback.onCall(null);
            return;
        }
        Glide.with(context)
                .c()
                .N0(url)
                .E0(new h4.c_2<Bitmap>() {
                    // The callback receives the bitmap on success and null on failure. A cleared
                    // load does not call it.
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable i4.b_2<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onCall(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (callback != null) {
                            callback.onCall(null);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context)
                .c()
                .N0(url)
                .Z(180, 180)
                .k0(0.5f)
                .r0(new i_2(), new z_2(8))
                .a0(R.drawable.ps_image_placeholder)
                .H0(imageView);

    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context)
                .m(url)
                .Z(200, 200)
                .c()
                .a0(R.drawable.ps_image_placeholder)
                .H0(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context)
                .m(url)
                .H0(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
    }

    @Override
    public void pauseRequests(@NonNull Context context) {
        Glide.with(context).p();
    }

    @Override
    public void resumeRequests(@NonNull Context context) {
        Glide.with(context).q();
    }
}
