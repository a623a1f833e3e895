package glide;

import android.content.Context;

import com.bumptech.glide.j_2;

import java.io.InputStream;

import v3.h_2;

/**
 * 设置默认的网络层库
 */
public final class OkHttpGlideModule extends e4.d_2 {

    @Override
    public void b(Context context, com.bumptech.glide.c_2 glide, j_2 registry) {
        // Loads h_2 models as InputStream through the OkHttp integration factory.
        registry.r(h_2.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.b_2.a_2());
    }
}
