package android.support.design.widget;

/**
 * Stand-in: SmartRefreshLayout (io.github.scwang90, served) is built against the old support
 * library; this support-library name hands on to the AndroidX class of the same role.
 */
public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public CoordinatorLayout(android.content.Context context) {
        super(context);
    }
}
