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

import g4.h_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import checks.l_2;

/**
 * Read-only list of picked images with no delete button. GIF items show a badge and load from the
 * thumbnail URL, like the rest.
 */
public final class ShowPhotoAdapter extends BaseListAdapter<BeanImage> {
    @NotNull
    public final Context mContext;

    @Nullable
    public Boolean useThumbnail;
    @Override
    @NotNull
    public BaseViewHolder<BeanImage> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        l_2.f(parent, "parent");
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.item_show_photo_list, parent, false);
        l_2.e(view, "from(mContext)\n         …hoto_list, parent, false)");
        return new ShowPhotoAdapter.ShowPhotoViewHolder(this.mContext, view);
    }

    public ShowPhotoAdapter(@NotNull Context mContext , @Nullable Boolean useThumbnail) {
        l_2.f(mContext, "mContext");
        super(mContext);
        this.mContext = mContext;
        this.useThumbnail = useThumbnail;
    }


    /**
     * Takes a primitive, so once this is called the field can no longer be null. Items already
     * bound keep the mode they were loaded with.
     */
    public final void setUseThumbnail(boolean useThumbnail) {
        this.useThumbnail = useThumbnail;
    }


    public final class ShowPhotoViewHolder extends BaseViewHolder<BeanImage> {
        @NotNull
        public final ImageView image;
        @NotNull
        public final TextView gifBackground;

        @Override
        @SuppressLint("SetTextI18n")
        public void bind(@NotNull BeanImage item, int position) {
            l_2.f(item, "item");
            // If the context fails this check nothing is bound, so a recycled holder keeps its
            // previous picture and badge.
            if (!ActivityCompatHelper.assertValidRequest(ShowPhotoAdapter.this.mContext)) {
                return;
            }

            if (item.isGif()) {
                ViewExtensionsKt.setVisible(this.gifBackground);

                // The thumbnail path loads straight into the image view with a colour resource and
                // an error drawable. The other path sets the bitmap by hand.
                if(l_2.a(ShowPhotoAdapter.this.useThumbnail, Boolean.TRUE)){
                    com.bumptech.glide.Glide.u(ShowPhotoAdapter.this.mContext).e().N0(item.getThumb_url()).a0(R.color.color_f4f4f4).c().l(R.drawable.icon_error_common).into(this.image);
                }else{
                    com.bumptech.glide.Glide.u(ShowPhotoAdapter.this.mContext).c().N0(item.getThumb_url())
                            .J0(new h_2<Bitmap>() {
                                @Override
                                public boolean a(@NotNull Bitmap resource, @NotNull Object model, @Nullable h4.j_2<Bitmap> target, @NotNull p3.a_2 dataSource, boolean isFirstResource) {
                                    l_2.f(resource, "resource");
                                    l_2.f(model, "model");
                                    l_2.f(dataSource, "dataSource");
                                    // The bitmap reaches the view only through this callback,
                                    // since the request chain is given no view.
                                    image.setImageBitmap(resource);
                                    Logger.logDebug("Glide", "asBitmap() - ：下载完成" + resource);
                                    return false;
                                }

                                @Override
                                public boolean b(@Nullable r3.q_2 exception, @Nullable Object model, @NotNull h4.j_2<Bitmap> target, boolean isFirstResource) {
                                    l_2.f(target,"target");
                                    // On failure nothing is set here, and this path passes no
                                    // error drawable, so the view keeps what it showed before.
                                    return false;
                                }

                            }).T0();
                }

            }else{
                // Non-GIF items load into a custom Bitmap target that copies the result into the
                // image view.
                com.bumptech.glide.Glide.u(ShowPhotoAdapter.this.mContext).c().N0(item.getThumb_url()).into(new h4.h_2<Bitmap>() {
                    @Override
                    public void onResourceReady(@NotNull Bitmap resource, @Nullable i4.b_2<? super Bitmap> transition) {
                        l_2.f(resource, "resource");
                        image.setImageBitmap(resource);
                    }
                });
                // Hidden explicitly because a recycled holder may still show the badge from an
                // earlier GIF item.
                ViewExtensionsKt.setGone(this.gifBackground);
            }
        }

        public ShowPhotoViewHolder(@NotNull Context context, @NotNull View itemView) {
            l_2.f(context, "context");
            l_2.f(itemView, "itemView");
            super(context, itemView);
            View view = itemView.findViewById(R.id.iv_show_photo);
            l_2.e(view, "itemView.findViewById(co….wows.R.id.iv_show_photo)");
            this.image = (ImageView)view;
            view = itemView.findViewById(R.id.tv_gif_bg);
            l_2.e(view, "itemView.findViewById(co…o.wg.wows.R.id.tv_gif_bg)");
            this.gifBackground = (TextView)view;
        }
    }
}
