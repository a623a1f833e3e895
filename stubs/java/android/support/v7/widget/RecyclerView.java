package android.support.v7.widget;

/**
 * Stand-in: SmartRefreshLayout (io.github.scwang90, served) is built against the old support
 * library; this support-library name hands on to the AndroidX class of the same role.
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(android.content.Context context) {
        super(context);
    }
}
