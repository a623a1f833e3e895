/*
 * Shows BeanImage thumbnails with Glide, loading item.getThumb_url() into each holder's ImageView
 * and showing a GIF badge for gif items. useThumbnail matters only for gifs. When it is TRUE the
 * gif plays animated in the view; otherwise a single bitmap is loaded through a listener. Each
 * bind records the item in boundItem and clears the view's pending Glide request. Bitmap callbacks
 * then check boundItem, so a recycled row never shows a late image for an earlier item. Binding is
 * skipped entirely when assertValidRequest rejects the context.
 */
package photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.route.Logger;
import app.tabs.ViewExtensionsKt;

import base.BaseListAdapter;
import base.BaseViewHolder;

import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wg.wows.R;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class ShowPhotoAdapter extends BaseListAdapter<BeanImage> {
    @NotNull
    public final Context mContext;

    /**
     * Null counts the same as false, because bind tests it with areEqual against Boolean.TRUE.
     */
    @Nullable
    public Boolean useThumbnail;
    @Override
    @NotNull
    public BaseViewHolder<BeanImage> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.item_show_photo_list, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(mContext)\n         …hoto_list, parent, false)");
        return new ShowPhotoAdapter.ShowPhotoViewHolder(this.mContext, view);
    }

    public ShowPhotoAdapter(@NotNull Context mContext , @Nullable Boolean useThumbnail) {
        super(mContext);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.mContext = mContext;
        this.useThumbnail = useThumbnail;
    }


    /**
     * Does not notify the adapter. Rows already bound keep their old mode until they are bound
     * again.
     */
    public final void setUseThumbnail(boolean useThumbnail) {
        this.useThumbnail = useThumbnail;
    }


    public final class ShowPhotoViewHolder extends BaseViewHolder<BeanImage> {
        @NotNull
        public final ImageView image;
        @NotNull
        public final TextView gifBackground;
        /**
         * Compared by identity (==) in the load callbacks, to tell whether the holder still shows
         * the item a load was started for.
         */
        @Nullable
        public BeanImage boundItem;

        @Override
        @SuppressLint("SetTextI18n")
        public void bind(@NotNull BeanImage item, int position) {
            Intrinsics.checkNotNullParameter(item, "item");
            // On this early return, boundItem and the previous request are left untouched, so the
            // holder keeps its earlier image.
            if (!ActivityCompatHelper.assertValidRequest(ShowPhotoAdapter.this.mContext)) {
                return;
            }
            // A load still pending for an earlier item of this recycled holder must not land here.
            this.boundItem = item;
            // This clears only a request whose target is this view, as the asGif branch makes. The
            // bitmap loads below use other targets and rely on the boundItem check instead.
            com.bumptech.glide.Glide.with(ShowPhotoAdapter.this.mContext).clear(this.image);

            if (item.isGif()) {
                ViewExtensionsKt.setVisible(this.gifBackground);

                if(Intrinsics.areEqual(ShowPhotoAdapter.this.useThumbnail, Boolean.TRUE)){
                    // Loads into the view itself, so Glide ties the request to this ImageView. A
                    // later clear or load on the same view cancels it.
                    com.bumptech.glide.Glide.with(ShowPhotoAdapter.this.mContext).asGif().load(item.getThumb_url()).placeholder(R.color.color_f4f4f4).centerCrop().error(R.drawable.icon_error_common).into(this.image);
                }else{
                    // asBitmap yields one still bitmap rather than an animation. submit() starts
                    // the load with no view attached.
                    com.bumptech.glide.Glide.with(ShowPhotoAdapter.this.mContext).asBitmap().load(item.getThumb_url())
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onResourceReady(@NotNull Bitmap resource, @NotNull Object model, @Nullable Target<Bitmap> target, @NotNull DataSource dataSource, boolean isFirstResource) {
                                    Intrinsics.checkNotNullParameter(resource, "resource");
                                    Intrinsics.checkNotNullParameter(model, "model");
                                    Intrinsics.checkNotNullParameter(dataSource, "dataSource");
                                    // The bitmap reaches the view only through this callback,
                                    // since the request chain is given no view. submit() calls
                                    // back on a loader thread, so the view is set through post,
                                    // unless the holder shows another item by then.
                                    image.post(() -> { if (boundItem == item) image.setImageBitmap(resource); });
                                    Logger.logDebug("Glide", "asBitmap() - ：下载完成" + resource);
                                    // Returning false leaves the event unconsumed, so Glide goes
                                    // on to finish the submitted request normally.
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException exception, @Nullable Object model, @NotNull Target<Bitmap> target, boolean isFirstResource) {
                                    Intrinsics.checkNotNullParameter(target,"target");
                                    // Nothing is set on the view when a load fails here, and no
                                    // error image appears on this path.
                                    return false;
                                }

                            }).submit();
                }

            }else{
                // Non-GIF items load into a custom Bitmap target that copies the result into the
                // image view while the holder still shows this item.
                com.bumptech.glide.Glide.with(ShowPhotoAdapter.this.mContext).asBitmap().load(item.getThumb_url()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Intrinsics.checkNotNullParameter(resource, "resource");
                        // Glide calls a custom target back on the main thread, so the bitmap is
                        // set directly here, with no post.
                        if (boundItem == item) image.setImageBitmap(resource);
                    }
                });
                // Hidden for non-gif items so a recycled holder does not keep a badge from an
                // earlier gif.
                ViewExtensionsKt.setGone(this.gifBackground);
            }
        }

        public ShowPhotoViewHolder(@NotNull Context context, @NotNull View itemView) {
            super(context, itemView);
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // The views are found once per holder and reused on every bind.
            View view = itemView.findViewById(R.id.iv_show_photo);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(co….wows.R.id.iv_show_photo)");
            this.image = (ImageView)view;
            view = itemView.findViewById(R.id.tv_gif_bg);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(co…o.wg.wows.R.id.tv_gif_bg)");
            this.gifBackground = (TextView)view;
        }
    }
}
