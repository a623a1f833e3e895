package android.support.v4.view;

/**
 * Stand-in: SmartRefreshLayout (io.github.scwang90, served) is built against the old support
 * library; this support-library name hands on to the AndroidX class of the same role.
 */
public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(android.view.View view) {
        super(view);
    }
}
