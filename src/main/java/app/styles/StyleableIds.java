package app.styles;

import com.qihoo.wg.wows.R;

/**
 * The attribute sets of the app's custom views (values/attrs_infra.xml), read with
 * obtainStyledAttributes by index.
 */
public final class StyleableIds {
    public static final int[] ItemTextView = R.styleable.ItemTextView;
    public static final int[] ExpandableTextView = R.styleable.ExpandableTextView;
    public static final int[] RingCounterView = R.styleable.RingCounterView;
    public static final int[] RingCounterImageView = R.styleable.RingCounterImageView;

    private StyleableIds() {
    }
}
