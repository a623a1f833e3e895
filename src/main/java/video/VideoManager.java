package video;

import cn.jzvd.Jzvd;

/**
 * Pauses, resumes and releases the feed's inline video (Jzvd players) with its page.
 */
public final class VideoManager {

    private VideoManager() {
    }

    public static void onPause() {
        Jzvd.goOnPlayOnPause();
    }

    public static void onResume() {
        Jzvd.goOnPlayOnResume();
    }

    public static void onDestroy() {
        Jzvd.releaseAllVideos();
    }
}
