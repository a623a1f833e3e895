/*
 * Casts Glide's request manager for a context to GlideRequestManager; any other manager type
 * throws ClassCastException.
 */
package glide;

import android.content.Context;

public final class GlideHelper {

    /**
     * 传入 Context，返回 GlideRequestManager
     */
    public static GlideRequestManager requestManager(Context context) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(context);
    }
}
