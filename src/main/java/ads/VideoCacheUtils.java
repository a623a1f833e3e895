package ads;

import android.content.Context;

import app.route.StoragePathUtil;
import f6.g_2;

import java.io.File;

/**
 * 视频缓存获取工具类
 */

public class VideoCacheUtils {
    public static g_2 videoCache;

    /**
     * 创建视频缓存
     * 视频缓存路径：外部缓存目录下的 video 目录
     */
    public static g_2 createVideoCache(Context context) {
        StoragePathUtil.getStorageDir(2);
        return new g_2.b_2(context)
                //最大缓存上限 512M
                .h(512L * 1024 * 1024)
                .c(new File(context.getExternalCacheDir() + File.separator + "video"))
                .a();
    }

    /**
     * 获取视频缓存
     */
    public static g_2 getVideoCache(Context context) {
        // Built lazily once. Only the first caller's context is used, and later contexts are
        // ignored.
        if (videoCache == null) {
            videoCache = createVideoCache(context);
        }
        return videoCache;
    }
}
