/*
 * Collects a Glide image request's settings in ImageRequestBuilder and copies them into an
 * ImageLoader on build; load then starts the request into the target ImageView.
 */
package image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Loads an image from a URL into an ImageView, handed on to Glide.
 */
public class ImageLoader {
    public final Context context;
    public final ImageView imageView;
    public final String url;
    public final boolean cache;
    public final boolean circle;

    public ImageLoader(ImageRequestBuilder builder) {
        context = builder.context;
        imageView = builder.imageView;
        url = builder.url;
        cache = builder.cache;
        circle = builder.circle;
    }

    public void load() {
        // Glide.with(context) ties the request to that context's lifecycle. When cache is false,
        // both the disk and the memory caches are skipped, so the image is fetched again each
        // time; since the builder's cache defaults to false, this happens unless cache(true) was
        // called.
        RequestBuilder<Drawable> request = Glide.with(context).load(url)
                .diskCacheStrategy(cache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                .skipMemoryCache(!cache);
        // circleCrop crops the image to a circle before it is shown.
        if (circle) {
            request = request.circleCrop();
        }
        request.into(imageView);
    }

    /**
     * Each setter returns the builder for chaining; context is fixed at construction, and the
     * other fields default to null or false.
     */
    public static class ImageRequestBuilder {
        public final Context context;
        public ImageView imageView;
        public String url;
        public boolean cache;
        public boolean circle;

        public ImageRequestBuilder(Context context) {
            this.context = context;
        }

        public ImageRequestBuilder imageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public ImageRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public ImageRequestBuilder cache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public ImageRequestBuilder circle(boolean circle) {
            this.circle = circle;
            return this;
        }

        public ImageLoader build() {
            return new ImageLoader(this);
        }
    }
}
