/*
 * Maps every mention match to a new HashtagSpan with one fixed colour and the normal default
 * typeface; the match itself is ignored, and one shared INSTANCE serves all editors.
 */
package community.post;

import android.graphics.Typeface;

import span.HashtagSpan;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.MatchResult;

/**
 * 高亮显示评论编辑框中@某人的样式
 */
public final class MentionStyleProvider extends Lambda<HashtagSpan> implements Function1<MatchResult, HashtagSpan> {
    public static final MentionStyleProvider INSTANCE = new MentionStyleProvider();

    @Override
    @NotNull
    public final HashtagSpan invoke(@NotNull MatchResult it) {
        // A new span per match lets each match keep its own span in the text.
        return new HashtagSpan("#FF1677FF", Typeface.defaultFromStyle(0), null);
    }

    public MentionStyleProvider() {
        super(1);
    }
}
