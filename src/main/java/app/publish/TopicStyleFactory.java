/*
 * Produces a new span with a fixed color string and the normal typeface for any match, ignoring
 * its content. updateMentionStyles installs it for topic matches when no account string is given.
 */
package app.publish;

import android.graphics.Typeface;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

import org.jetbrains.annotations.NotNull;

import span.HashtagSpan;

public final class TopicStyleFactory implements Function1<MatchResult, HashtagSpan> {
    public static final TopicStyleFactory INSTANCE = new TopicStyleFactory();

    @Override
    @NotNull
    public final HashtagSpan invoke(@NotNull MatchResult match) {
        return new HashtagSpan("#FF1677FF", Typeface.defaultFromStyle(Typeface.NORMAL), null);
    }
}
