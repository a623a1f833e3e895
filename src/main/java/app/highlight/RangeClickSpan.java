/*
 * Clickable span that hands its matched text, range and attached data to an OnRangeClickListener,
 * and draws no link styling of its own.
 */
package app.highlight;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A {@code ClickableSpan} with {@code OnRangeClickListener} supports.
 * <p>
 * Simply resets {@code ClickableSpan} to accept range and more general event listener.
 */
public class RangeClickSpan extends ClickableSpan {

    public CharSequence text;
    public Range range;
    public Object data;
    public OnRangeClickListener listener;

    public RangeClickSpan(CharSequence text, Object data, Range range) {
        this.text = text;
        this.data = data;
        this.range = range;
    }

    public RangeClickSpan(CharSequence text, Object data, Range range, OnRangeClickListener listener) {
        this(text, data, range);
        this.listener = listener;
    }

    /**
     * The empty override drops ClickableSpan's default link color and underline, leaving
     * appearance to other spans such as ForegroundColorSpan.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        /*do nothing*/
    }

    /**
     * Runs the runnable synchronously with the view disabled, then sets the view enabled whatever
     * its state was before.
     */
    public final void runDisabled(View widget, Runnable runnable) {
        widget.setEnabled(false);
        runnable.run();
        widget.setEnabled(true);
    }

    @Override
    public void onClick(final View widget) {
        // With no listener, as when built through the three-argument constructor, a click does
        // nothing.
        if (listener != null) {
            runDisabled(widget, new Runnable() {
                @Override
                public void run() {
                    listener.onRangeClick(text, range, data);
                }
            });
        }
    }
}
