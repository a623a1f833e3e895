/*
 * Aliases the acc_-prefixed styleable arrays of the rcLayout and QHRelativeLayout attribute sets,
 * together with the index of each attribute within its array.
 */
package app.res;

import com.qihoo.wg.wows.R;

/**
 * Styleable attributes of the rounded-corner layouts and QHRelativeLayout.
 */
public final class StyleableAttrs {
    /**
     * The int[] is what obtainStyledAttributes takes, and each int below is a position in the
     * TypedArray it returns, so the rcLayout* indices only apply to a TypedArray obtained with
     * rcLayout.
     */
    public static final int[] rcLayout = R.styleable.acc_rcLayout;
    public static final int rcLayoutCircle = R.styleable.acc_rcLayout_acc_rc_circle;
    public static final int rcLayoutRadius = R.styleable.acc_rcLayout_acc_rc_radius;
    public static final int rcLayoutTopLeftRadius = R.styleable.acc_rcLayout_acc_rc_top_left_radius;
    public static final int rcLayoutTopRightRadius = R.styleable.acc_rcLayout_acc_rc_top_right_radius;
    public static final int rcLayoutBottomLeftRadius = R.styleable.acc_rcLayout_acc_rc_bottom_left_radius;
    public static final int rcLayoutBottomRightRadius = R.styleable.acc_rcLayout_acc_rc_bottom_right_radius;
    /**
     * verticalPercent and horizontalPercent are indices into this array.
     */
    public static final int[] QHRelativeLayout = R.styleable.acc_QHRelativeLayout;
    public static final int verticalPercent = R.styleable.acc_QHRelativeLayout_acc_vertical_percent;
    public static final int horizontalPercent = R.styleable.acc_QHRelativeLayout_acc_horizontal_percent;
}
