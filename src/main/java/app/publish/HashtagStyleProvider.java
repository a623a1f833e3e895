/*
 * Creates a new span with a fixed color string and the normal typeface for each match, ignoring
 * the match's content. The controller constructor installs it as the default style for topic
 * matches.
 */
package app.publish;

import android.graphics.Typeface;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

import org.jetbrains.annotations.NotNull;

import span.HashtagSpan;

public final class HashtagStyleProvider implements Function1<MatchResult, HashtagSpan> {
    public static final HashtagStyleProvider INSTANCE = new HashtagStyleProvider();

    @Override
    @NotNull
    public final HashtagSpan invoke(@NotNull MatchResult match) {
        return new HashtagSpan("#FF1677FF", Typeface.defaultFromStyle(Typeface.NORMAL), null);
    }
}
