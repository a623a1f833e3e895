/*
 * Builds a highlight span for a regex match. The match is not read, so every call returns a new
 * span with the same fixed color string and the normal typeface. updateMentionStyles pairs it with
 * the topic pattern when an account string is given.
 */
package app.publish;

import android.graphics.Typeface;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

import org.jetbrains.annotations.NotNull;

import span.HashtagSpan;

public final class HashtagStyleFactory implements Function1<MatchResult, HashtagSpan> {
    public static final HashtagStyleFactory INSTANCE = new HashtagStyleFactory();

    @Override
    @NotNull
    public final HashtagSpan invoke(@NotNull MatchResult match) {
        return new HashtagSpan("#FF1677FF", Typeface.defaultFromStyle(Typeface.NORMAL), null);
    }
}
