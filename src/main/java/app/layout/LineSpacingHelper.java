/*
 * Wraps StaticLayout.Builder.setUseLineSpacingFromFallbacks, an API 28 call, and returns the same
 * builder for chaining.
 */
package app.layout;

import android.text.StaticLayout;

public final class LineSpacingHelper {
    public static StaticLayout.Builder applyFallbackLineSpacing(StaticLayout.Builder builder, boolean useFallbackLineSpacing) {
        return builder.setUseLineSpacingFromFallbacks(useFallbackLineSpacing);
    }
}
