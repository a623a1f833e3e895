package tv.danmaku.ijk.media.exo2;

/**
 * Stand-in for GSYVideoPlayer's ExoPlayer kernel (gsyVideoPlayer-exo2, not served here); the app
 * only names it when it picks the kernel (PlayerFactory.setPlayManager).
 */
public class Exo2PlayerManager {
}
