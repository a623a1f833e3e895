/*
 * Loads images into ImageViews through Glide, with an optional target size, placeholder, and crop,
 * circle or corner treatment. Each load, loadRound and loadCenterInside overload ends in loadRound
 * with a Drawable placeholder, which calls loadRoundOrThrow and drops any Throwable it raises.
 * loadRoundOrThrow does nothing when the view's activity is gone, shows the placeholder for a null
 * or empty-string source, and otherwise picks the transform from circleSize, with tags on the view
 * adjusting the radius case. loadFileRoundedCorners is a separate path that takes a file path and
 * applies a fixed placeholder, error image and corner transform. Callers reach the loader through
 * a single lazily created instance.
 */
package com.qihoo.wargame.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.qihoo.wg.wows.R;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.DecodeFormat;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;

import glide.GlideHelper;
import glide.GlideRequestBuilder;

import app.route.AppUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import ui.drawable.RoundedImageDrawable;

@Keep
public class SmartImageLoader {
    private static SmartImageLoader INSTANCE = null;
    /**
     * Callers put this value on a view's tag under R.id.grayscale so that radius loads also turn
     * the image gray.
     */
    public static String GRAYSCALE = "grayscale";
    /**
     * A view tagged with this value under R.id.normal_image gets rounding without a center crop.
     */
    public static String NORMAL_IMG = "normal_img";

    private SmartImageLoader() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static SmartImageLoader getInstance() {
        if (INSTANCE == null) {
            synchronized (SmartImageLoader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SmartImageLoader();
                }
            }
        }
        return INSTANCE;
    }

    public void load(ImageView iv, Object obj, int width, int height) {
        // -1009 is the value loadRoundOrThrow tests first, taking its branch that applies no rounding.
        loadRound(iv, obj, width, height, -1009);
    }

    /**
     * 圆角图片加载逻辑
     */
    public void loadRound(ImageView iv, Object obj, int width, int height, int circleSize) {
        // placeResId 0 loads no resource, so the default transparent rounded drawable serves as
        // the placeholder.
        loadRound(iv, obj, width, height, circleSize, 0);
    }

    /**
     * -1009 again means a plain center crop, this time with a resource placeholder.
     */
    public void load(ImageView iv, Object obj, int width, int height, int placeResId) {
        loadRound(iv, obj, width, height, -1009, placeResId);
    }

    public void loadRound(ImageView iv, Object obj, int width, int height, int circleSize, int placeResId) {
        Drawable placeDrawable = null;
        // Only positive ids are looked up; 0 or negative leave placeDrawable null, which later
        // selects the default drawable.
        if (placeResId > 0) {
            placeDrawable = iv.getResources().getDrawable(placeResId);
        }
        loadRound(iv, obj, width, height, circleSize, placeDrawable);
    }

    public void loadFileRoundedCorners(Context mContext, ImageView mImageView, String file, int radius, boolean isCache) {

        Activity activity = AppUtils.getActivity(mImageView.getContext());
        // Returns before Glide is called when the view's activity is missing, finishing or
        // destroyed.
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) return;

        // A null, empty or whitespace-only path returns early, so the view keeps whatever it
        // showed before.
        if (null == file || file.trim().isEmpty()) {
            return;
        }

        RequestOptions options = new RequestOptions().transform(new RoundedCornersTransformation(radius, 0));
        if (!isCache) {
            // isCache only controls whether the load animates; nothing in this method changes
            // Glide's caching.
            options.dontAnimate();
        }

        Glide
                .with(mContext)
                .load(file)
                .placeholder(R.color.color_f4f4f4)
                .centerCrop()
                .error(R.drawable.icon_error_common)
                .apply(options)
                .into(mImageView);
    }


    /**
     * 加载图片
     */
    public void loadRound(ImageView iv, Object obj, int width, int height, int circleSize, Drawable placeHolder) {
        try {
            // Any Throwable, errors included, is dropped without logging, and the view is left as
            // it was.
            loadRoundOrThrow(iv, obj, width, height, circleSize, placeHolder);
        } catch (Throwable e) {
        }
    }

    /**
     * 判断该imageview是否需要设置为为灰度图
     */
    private boolean isGrayscale(ImageView imageView) {
        // equals is called on the constant, so a view with no tag gives false instead of throwing.
        return GRAYSCALE.equals(imageView.getTag(R.id.grayscale));
    }

    /**
     * 判断该imageview是否只添加圆角
     */
    private boolean isNormalImageView(ImageView imageView) {
        return NORMAL_IMG.equals(imageView.getTag(R.id.normal_image));
    }

    private void loadRoundOrThrow(ImageView iv, Object obj, int width, int height,
                            int circleSize, Drawable placeHolder) {
        Activity activity = AppUtils.getActivity(iv.getContext());
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) return;

        // 默认圆角Drawable
        RoundedImageDrawable loadingDrawable = new RoundedImageDrawable(R.color.transparent, circleSize);
        // 未指定占位图时使用默认Drawable
        if (null == placeHolder) {
            placeHolder = loadingDrawable;
        }
        if (obj == null) {
            // A null source only shows the placeholder and starts no request.
            iv.setImageDrawable(placeHolder);
        } else {
            // Only String sources are checked for emptiness; any other object goes to the request
            // unchanged.
            if (obj instanceof String) {
                if (TextUtils.isEmpty((String) obj)) {
                    iv.setImageDrawable(placeHolder);
                    return;
                }
            }

            // 构建请求
            GlideRequestBuilder builder = GlideHelper
                    .requestManager(iv.getContext())
                    .setOptions(new RequestOptions()
                            .format(DecodeFormat.PREFER_ARGB_8888)
                    )
                    .loadObject(obj)
                    .placeholder(placeHolder)
                    .error(placeHolder);

            // ---------- 处理加载(图片)尺寸 --------- //
            if (0 < width && 0 < height) {
                builder = builder.override(width, height);
            }

            // ----- 根据 size 处理缩放及圆角 ---- //
            RequestBuilder completeBuilder;
            // Order matters. -1009 must be tested before the generic negative branch, or it would
            // land there. 9999 must be tested before the final branch, or it would be used as a
            // radius. Any other value from 0 up is passed to RoundedCorners.
            if (circleSize == -1009) { // 默认加载，不做圆角
                completeBuilder = builder.centerCrop();
            } else if (circleSize < 0) {
                // Any other negative value gives a circle; for example, -5 goes here.
                completeBuilder = builder.applyCircleCrop();
            } else if (circleSize == 9999) { // 居中显示
                completeBuilder = builder.applyCenterInside();
            } else {
                // 圆角
                RoundedCorners transformRounded = new RoundedCorners(circleSize);

                // 1.灰度处理
                if (isGrayscale(iv)) {
                    completeBuilder = builder.transform(
                            // 显示中间位处理
                            new CenterCrop(),
                            // 切圆角图
                            transformRounded,
                            // 灰度处理
                            new GrayscaleTransformation());
                }
                // 2.只添加圆角
                else if (isNormalImageView(iv)) {
                    // With no CenterCrop, the image is not cropped to fill the target before its
                    // corners are rounded.
                    completeBuilder = builder.transform(
                            transformRounded
                    );
                }
                // 3.默认
                else {
                    completeBuilder = builder.transform(
                            // 显示中间位处理
                            new CenterCrop(),
                            // 切圆角图
                            transformRounded
                    );
                }
            }

            completeBuilder.into(iv);

        }
    }

    /**
     * Same as loadRound with a resource placeholder, except that the image is centered inside the
     * view with no crop or rounding.
     */
    public void loadCenterInside(ImageView iv, Object obj, int width, int height, int placeResId) {
        // 9999 selects the center-display branch in loadRoundOrThrow.
        loadRound(iv, obj, width, height, 9999, placeResId);
    }
}
