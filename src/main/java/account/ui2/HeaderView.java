/*
 * Declares a header that inflates its View, reports its title-bar height for a Context, and
 * exposes its title TextView.
 */
package account.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public interface HeaderView {
    View createView(LayoutInflater inflater);

    int getTitleBarHeight(Context context);

    TextView getTitleView();
}
