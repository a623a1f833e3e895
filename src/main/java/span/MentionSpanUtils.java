package span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchGroup;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

/**
 * Span helpers of the post and comment texts: styles for the matches of a pattern, and text with
 * an image span.
 */
public final class MentionSpanUtils {
    private MentionSpanUtils() {
    }

    /**
     * Sets on each match of regex, from startIndex on, the span that styleFactory makes for it (or
     * each span of an array it returns). With quoteGroup the span covers the first group only.
     */
    public static void applySpans(Spanned text, Regex regex, boolean quoteGroup, int startIndex,
                                  Function1<? super MatchResult, ? extends Object> styleFactory) {
        if (!(text instanceof android.text.Spannable)) {
            return;
        }
        android.text.Spannable spannable = (android.text.Spannable) text;
        for (MatchResult match : kotlin.sequences.SequencesKt.asIterable(regex.findAll(text, startIndex))) {
            int start = match.getRange().getFirst();
            int end = match.getRange().getLast() + 1;
            if (quoteGroup && match.getGroups().size() > 1) {
                MatchGroup group = match.getGroups().get(1);
                if (group != null) {
                    start = group.getRange().getFirst();
                    end = group.getRange().getLast() + 1;
                }
            }
            Object style = styleFactory.invoke(match);
            Object[] styles = style instanceof Object[] ? (Object[]) style : new Object[]{style};
            for (Object span : styles) {
                if (span != null) {
                    spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /** text followed by placeholder, which span draws (an image span in place of the word). */
    public static CharSequence addImageSpan(CharSequence text, CharSequence placeholder, Object span) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.append(placeholder, span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static CharSequence concat(CharSequence first, CharSequence second) {
        return new SpannableStringBuilder(first).append(second);
    }
}
