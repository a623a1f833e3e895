/*
 * Turns custom quc tags met during Html.fromHtml into green, non-underlined clickable links that
 * report their order and text to a listener. The parser calls handleTag once when a quc tag opens
 * and once when it closes, and the two calls share quoteStart, so each closing tag pairs with the
 * most recent opening. applySpan then covers that stretch with a LinkSpan and a
 * ForegroundColorSpan and bumps spanIndex.
 */
package account.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import org.xml.sax.XMLReader;

/**
 * ColoredLinkTagHandler Extends the style of links
 */
public class ColoredLinkTagHandler implements Html.TagHandler {

    /** span 序号 **/
    public int spanIndex = 0;

    /** span start **/
    public int quoteStart;
    
    /** span end **/
    public int quoteEnd;
    
    /** 链接颜色 */
    private int linkColor = Color.parseColor("#29C386");
    
    /** 监听接口 */
    private LinkClickListener listener;
    
    /** Span Listener */
    public interface LinkClickListener {
        
        /**
         * link点击监听回调
         * @param sourceView 源view
         * @param position 点击项
         * @param target 点击项
         */
        void onLinkClick(View sourceView, int position, String target);
    }

    /** Span Class **/
    public class LinkSpan extends ClickableSpan {
        
        /** idx **/
        public int idx;
        
        /** target **/
        public String target;
        
        /**
         * idx is the link's order among links this handler has made; target is the link's visible
         * text, not a URL.
         */
        public LinkSpan(int idx, String target) {
            this.idx = idx;
            this.target = target;
        }

        @Override
        public void onClick(View widget) {
            // With no listener set, a click does nothing.
            if (listener != null) {
                listener.onLinkClick(widget, idx, target);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Reads linkColor when drawing, so setLinkColor also recolours LinkSpans made earlier.
            ds.setColor(linkColor);
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader reader) {
        // Matched case-insensitively; every other unknown tag is ignored.
        if (tag.equalsIgnoreCase("quc")) {
            if (opening) {
                // Output length here is where the tag's inner text will begin, since that text
                // hasn't been appended yet.
                quoteStart = output.length();
            } else {
                applySpan(tag, output, reader);
            }
        }
    }
    
    /**
     * 可点击Span
     * 
     * @param tag 标志
     * @param output span内容
     * @param reader xml read
     */
    public final void applySpan(String tag, Editable output, XMLReader reader) {
        // Example: "Agree to " gives start 9; after "Terms" is appended, end is 14, so target is
        // "Terms" and both spans cover 9 to 14.
        quoteEnd = output.length();
        CharSequence target = output.subSequence(quoteStart, quoteEnd);
        // clickable span
        output.setSpan(new LinkSpan(spanIndex, target.toString()), quoteStart, quoteEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // color span
        ForegroundColorSpan span = new ForegroundColorSpan(linkColor);
        // EXCLUSIVE_EXCLUSIVE keeps text later typed at either edge outside the link.
        output.setSpan(span, quoteStart, quoteEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Never reset, so a handler reused across several fromHtml calls keeps counting from where
        // it stopped.
        spanIndex++;
    }

    public void setLinkColor(int linkColor) {
        this.linkColor = linkColor;
    }

    public void setListener(LinkClickListener listener) {
        this.listener = listener;
    }

}
