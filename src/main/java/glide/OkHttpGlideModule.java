/*
 * Library Glide module that replaces the registered loaders for GlideUrl models, so URL images are
 * fetched as InputStreams through the OkHttp integration.
 */
package glide;

import android.content.Context;

import com.bumptech.glide.Registry;

import java.io.InputStream;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * 设置默认的网络层库
 */
public final class OkHttpGlideModule extends com.bumptech.glide.module.LibraryGlideModule {

    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide glide, Registry registry) {
        // Loads GlideUrl models as InputStream through the OkHttp integration factory.
        registry.replace(GlideUrl.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory());
    }
}
