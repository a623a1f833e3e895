/*
 * Shows a vertical stack of single-line white TextViews, one per string given to setItems, and
 * passes a tap on a line to the listener with that line's index and text.
 */
package discover;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The lines under a hot topic ("username:content"), one TextView each; a tap reports the line.
 */
public class TopicItemsView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position, String item);
    }

    private OnItemClickListener listener;

    public TopicItemsView(Context context) {
        this(context, null);
    }

    public TopicItemsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setItems(List<String> items) {
        // Old lines are dropped first, so each call replaces the list; a null list leaves the view
        // empty.
        removeAllViews();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            // The lambda needs effectively final copies, and each copy holds its own line's index
            // and text.
            final int position = i;
            final String item = items.get(i);
            TextView line = new TextView(getContext());
            line.setSingleLine(true);
            line.setEllipsize(TextUtils.TruncateAt.END);
            line.setTextColor(0xFFFFFFFF);
            line.setText(item);
            line.setOnClickListener(v -> {
                // The listener is read at tap time, so it may be set before or after setItems;
                // taps do nothing while it is null.
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
            });
            addView(line);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
