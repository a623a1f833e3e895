/*
 * Configures the embedded AndServer HTTP server at startup. It serves static files from the 3D
 * resource manager's base directory and sets multipart upload limits, with uploaded files spooled
 * to a folder under the same manager's cache directory.
 */
package app.localhttp;

import android.content.Context;

import java.io.File;

import jalteria.localweb.ThreeDResourceManager;

import app.route.Logger;

import com.yanzhenjie.andserver.annotation.Config;
import com.yanzhenjie.andserver.framework.config.Multipart;
import com.yanzhenjie.andserver.framework.config.WebConfig;
import com.yanzhenjie.andserver.framework.website.StorageWebsite;

@Config
public class LocalHttpCacheConfig implements WebConfig {

    @Override
    public void onConfig(Context context, WebConfig.Delegate builder) {
        String resName = ThreeDResourceManager.getInstance().getBaseDir();
        Logger.logWarning("tag_lh","LocalHttpConfig StorageWebsite path=" + resName);
        builder.addWebsite(new StorageWebsite(resName));
        // Limits are 1 GiB (1024*1024*1024 bytes) for all files in one request and 128 MiB for
        // each file. Up to 128 MiB is held in memory before data goes to the upload temp dir.
        builder.setMultipart(Multipart.newBuilder()
                .allFileMaxSize(1024 * 1024 * 1024)
                .fileMaxSize(128 * 1024 * 1024)
                .maxInMemorySize(128 * 1024 * 1024)
                .uploadTempDir(new File(ThreeDResourceManager.getInstance().getCacheDir(), "_local_http_upload_cache_"))
                .build());
    }
}
