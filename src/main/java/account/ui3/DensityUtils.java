package account.ui3;

import android.content.Context;

/**
 * Converts dp to pixels for the screen's density.
 */
public final class DensityUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
