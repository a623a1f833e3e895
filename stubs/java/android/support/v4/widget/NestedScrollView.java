package android.support.v4.widget;

/**
 * Stand-in: SmartRefreshLayout (io.github.scwang90, served) is built against the old support
 * library; this support-library name hands on to the AndroidX class of the same role.
 */
public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(android.content.Context context) {
        super(context);
    }
}
