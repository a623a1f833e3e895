/*
 * Provides one lazily created, process-wide HTTP proxy cache for video playback. It is kept in the
 * static videoCache field and built on the first request, with a 512 MB limit under the external
 * cache directory.
 */
package ads;

import android.content.Context;

import app.route.StoragePathUtil;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

/**
 * 视频缓存获取工具类
 */

public class VideoCacheUtils {
    public static HttpProxyCacheServer videoCache;

    /**
     * 创建视频缓存
     * 视频缓存路径：外部缓存目录下的 video 目录
     */
    public static HttpProxyCacheServer createVideoCache(Context context) {
        StoragePathUtil.getStorageDir(2);
        return new HttpProxyCacheServer.Builder(context)
                //最大缓存上限 512M
                .maxCacheSize(512L * 1024 * 1024)
                .cacheDirectory(new File(context.getExternalCacheDir() + File.separator + "video"))
                .build();
    }

    /**
     * 获取视频缓存
     */
    public static HttpProxyCacheServer getVideoCache(Context context) {
        // The cache is built from the first caller's context; later calls return that instance
        // whatever context they pass.
        if (videoCache == null) {
            videoCache = createVideoCache(context);
        }
        return videoCache;
    }
}
