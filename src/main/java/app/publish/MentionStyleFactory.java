/*
 * Returns a new span with a fixed color string and the normal typeface for each match, without
 * reading the match. updateMentionStyles pairs it with the "@account" pattern when an account
 * string is present.
 */
package app.publish;

import android.graphics.Typeface;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

import org.jetbrains.annotations.NotNull;

import span.HashtagSpan;

public final class MentionStyleFactory implements Function1<MatchResult, HashtagSpan> {
    public static final MentionStyleFactory INSTANCE = new MentionStyleFactory();

    @Override
    @NotNull
    public final HashtagSpan invoke(@NotNull MatchResult match) {
        return new HashtagSpan("#FF1677FF", Typeface.defaultFromStyle(Typeface.NORMAL), null);
    }
}
