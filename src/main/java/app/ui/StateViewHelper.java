/*
 * Keeps at most one state view in a place view. Each show method builds a fresh layout through
 * inflate, and show then clears whatever was there, adds the new view filling the parent, makes
 * the place view visible and records the state code. hide compares that code, so asking to hide a
 * state that is not showing does nothing. setParent sends later states to another container.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.wg.wows.R;

/**
 * Shows the loading, empty and no-network layouts (the ones app.widget.PageStateView inflates)
 * over a screen's content, in the place view of BaseActivity and BaseFragment. Each hide call
 * removes only its own state.
 */
public class StateViewHelper {
    public static final int NONE = 0;
    public static final int LOADING = 1;
    public static final int EMPTY = 2;
    public static final int NO_NET = 3;

    public final Context context;
    public final ViewGroup defaultPlaceView;
    public ViewGroup placeView;
    /**
     * Code of the state now on screen, or NONE; it is set only after the view is added, so it
     * matches shown.
     */
    public int state = NONE;
    /** 1 puts the content at the top, anything else centres it. */
    public int layoutMode = 2;
    /**
     * The view that show added last, kept so clear can detach it from whichever parent it went
     * into.
     */
    private View shown;

    public StateViewHelper(Context context, ViewGroup placeView) {
        this.context = context;
        this.placeView = placeView;
        this.defaultPlaceView = placeView;
    }

    public void showLoading(String text) {
        View root = inflate(R.layout.base_loading_layout, R.id.loading_linear);
        TextView txt = root.findViewById(R.id.text);
        txt.setText(text);
        // A null or empty text hides the caption, leaving the loading layout without a label.
        txt.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        show(root, LOADING);
    }

    /**
     * An empty text shows the default empty tip; an icon of 0 keeps the layout's; a null listener
     * hides the retry button.
     */
    public void showEmpty(String text, int icon, View.OnClickListener retryListener) {
        View root = inflate(R.layout.base_empty_layout, R.id.empty_linear);
        TextView emptyText = root.findViewById(R.id.empty_text);
        if (TextUtils.isEmpty(text)) {
            emptyText.setText(R.string.empty_tips);
        } else {
            emptyText.setText(text);
        }
        // Resource ids are positive, so 0 or a negative value leaves the icon the layout declares.
        if (icon > 0) {
            ((ImageView) root.findViewById(R.id.empty_icon)).setImageResource(icon);
        }
        setRetry(root, retryListener);
        show(root, EMPTY);
    }

    public void showNoNet(View.OnClickListener retryListener) {
        View root = inflate(R.layout.base_no_net_layout, R.id.no_net_linear);
        setRetry(root, retryListener);
        show(root, NO_NET);
    }

    public void hide(int which) {
        // Example: while EMPTY is showing, hide(LOADING) does nothing and the empty view stays.
        if (state == which) {
            clear();
        }
    }

    public void clear() {
        if (shown != null && shown.getParent() instanceof ViewGroup) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
        shown = null;
        state = NONE;
        // The default place view is hidden even when the states were put into a parent given to
        // setParent.
        if (defaultPlaceView != null) {
            defaultPlaceView.setVisibility(View.GONE);
        }
    }

    /**
     * Later states go into parent instead of the default place view.
     */
    public void setParent(ViewGroup parent) {
        clear();
        placeView = parent != null ? parent : defaultPlaceView;
    }

    public void setMarginTop(int px) {
        // Only parents with margin layout params are moved; setLayoutParams is called again so the
        // new margin is laid out.
        if (placeView != null && placeView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) placeView.getLayoutParams();
            lp.topMargin = px;
            placeView.setLayoutParams(lp);
        }
    }

    public void setBackgroundColor(int color) {
        if (placeView != null) {
            placeView.setBackgroundColor(color);
        }
    }

    private View inflate(int layoutId, int boxId) {
        // placeView is passed as parent but not attached, so the root's layout params are resolved
        // against it; show later adds the root with its own full-size params.
        View root = LayoutInflater.from(context).inflate(layoutId, placeView, false);
        LinearLayout box = root.findViewById(boxId);
        box.setGravity(layoutMode == 1 ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER);
        return root;
    }

    private static void setRetry(View root, View.OnClickListener retryListener) {
        View refresh = root.findViewById(R.id.btn_refresh);
        refresh.setVisibility(retryListener != null ? View.VISIBLE : View.GONE);
        refresh.setOnClickListener(retryListener);
    }

    private void show(View root, int which) {
        // Clearing first keeps a single state view; if placeView is null, the old view is still
        // removed and state stays NONE.
        clear();
        if (placeView == null) {
            return;
        }
        shown = root;
        placeView.addView(shown, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        placeView.setVisibility(View.VISIBLE);
        state = which;
    }
}
