package app.localhttp;

import android.content.Context;

import java.io.File;

import jalteria.localweb.ThreeDResourceManager;

import app.route.Logger;

import wo.c_2;

public class LocalHttpCacheConfig implements c_2 {

    @Override
    public void a(Context context, c_2.a_2 builder) {
        String resName = ThreeDResourceManager.getInstance().getBaseDir();
        Logger.logWarning("tag_lh","LocalHttpConfig StorageWebsite path=" + resName);
        builder.b(new zo.b_2(resName));
        // The three size arguments are 1024*1024*1024 = 1,073,741,824 (1 GiB) and 128*1024*1024 =
        // 134,217,728 (128 MiB) twice. The file is a subfolder of the resource manager's cache
        // dir.
        builder.a(wo.b_2.e()
                .e(1024 * 1024 * 1024)
                .g(128 * 1024 * 1024)
                .h(128 * 1024 * 1024)
                .i(new File(ThreeDResourceManager.getInstance().getCacheDir(), "_local_http_upload_cache_"))
                .f());
    }
}
