/*
 * Holds a shared LRU cache of at most five rating models keyed by string, with a version counter.
 */
package app.comment;

import android.util.LruCache;

import com.qihoo.wargame.uimodule.main.wiki.comment.bean.TankRatingScoreModel;

public class RatingCache {
    public static int cacheVersion;
    public static LruCache<String, TankRatingScoreModel> ratingCache = new LruCache<>(5);

}
