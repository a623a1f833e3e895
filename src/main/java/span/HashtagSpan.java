/*
 * A ClickableSpan whose colour is parsed once, whose drawing and click each skip what was left
 * null.
 */
package span;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Colours a #topic or @mention in the text, in the given typeface; a click runs onClick when set.
 */
public class HashtagSpan extends ClickableSpan {
    private final int color;
    private final Typeface typeface;
    private final Function1<View, Unit> onClick;

    public HashtagSpan(String color, Typeface typeface, Function1<View, Unit> onClick) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // colour fails when the span is made, not when drawn.
        this.color = Color.parseColor(color);
        this.typeface = typeface;
        this.onClick = onClick;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // super is not called, so the default link colour and underline of ClickableSpan are not
        // applied.
        paint.setColor(color);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }

    @Override
    public void onClick(View widget) {
        if (onClick != null) {
            onClick.invoke(widget);
        }
    }
}
