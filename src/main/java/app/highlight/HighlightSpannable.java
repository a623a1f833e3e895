/*
 * Marks every occurrence of a keyword in a fixed text and then styles those spots. highlight
 * records match positions as Range objects in ranges. colorize and makeClickable then attach spans
 * over whatever ranges currently holds, so highlight must run first, and each styling call adds
 * spans rather than replacing earlier ones. Click spans look up per-range data in payloads by
 * value, and makeClickable also sets up the TextView so those spans receive taps.
 */
package app.highlight;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A highlight tool provides multiple features:
 * <p>
 * 1. Highlight key specific character;
 * 2. Change the color of key character;
 * 3. Make key character clickable.
 */
public class HighlightSpannable extends SpannableString {

    /**
     * Half-open [from, to) spans of the last keyword searched. Matches may overlap: "aa" in "aaa"
     * gives [0,2) and [1,3).
     */
    public ArrayList<Range> ranges = new ArrayList<>();
    public androidx.collection.ArrayMap<Range, Object> payloads = new androidx.collection.ArrayMap<>();
    public Context context;
    public int color;

    public HighlightSpannable(Context context, CharSequence source) {
        super(source);
        this.context = context;
    }

    public static HighlightSpannable create(Context context, CharSequence source) {
        return new HighlightSpannable(context, source);
    }

    public HighlightSpannable highlight(String highlight) {
        if (!TextUtils.isEmpty(highlight)) {
            // A null or empty keyword skips this block, leaving any ranges from an earlier call
            // untouched.
            ranges.clear();

            List<Integer> indexes = IndexFinder.indexesOf(toString(), highlight);

            for (Integer position : indexes) {
                int from = position;
                int to = from + highlight.length();

                Range range = Range.of(from, to);
                ranges.add(range);
            }
        }
        return this;
    }

    public final void applyLinkStyle(TextView textView) {
        textView.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the TextView never routes taps to ClickableSpans, and the
        // transparent highlight color stops tapped text from being shaded.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public HighlightSpannable makeClickable(TextView tv, OnRangeClickListener listener) {
        for (Range range : ranges) {
            CharSequence text = subSequence(range.from, range.to);
            Object data = payloads.get(range);
            RangeClickSpan span = new RangeClickSpan(text, data, range, listener);
            setSpan(span, range.from, range.to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        applyLinkStyle(tv);

        return this;
    }

    public HighlightSpannable colorize(int colorRes) {
        // colorRes is a color resource id, and the resolved ARGB value is kept in color.
        color = androidx.core.content.ContextCompat.getColor(context, colorRes);

        for (Range range : ranges) {
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            setSpan(span, range.from, range.to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return this;
    }
}
