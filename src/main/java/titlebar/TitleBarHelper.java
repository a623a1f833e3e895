/*
 * Looks up the bar's child views once by id, and every setter then acts on those views directly.
 * init restores the defaults and is run by the constructor, initialize and resetTitle, so any of
 * these drops views added on the right and a custom back listener. The titleBar passed in must
 * contain all four ids, or a later call fails on a null view.
 */
package titlebar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.wg.wows.R;

/**
 * The title bar at the top of BaseActivity's layout: a back button, a title with an optional
 * subtitle, and a row of views on the right.
 */
public class TitleBarHelper {
    public static final int MODE_NORMAL = 0;
    /** The bar floats over the content with a clear background. */
    public static final int MODE_OVERLAY = 4;

    public final Activity activity;
    public final View titleBar;
    public final ImageView backView;
    public final TextView titleView;
    public final TextView subTitleView;
    public final LinearLayout rightLayout;
    /**
     * Only stored here; setTitleMode acts on it just by clearing the background for the overlay
     * mode.
     */
    public int titleMode = MODE_NORMAL;

    public TitleBarHelper(Activity activity, View titleBar) {
        this.activity = activity;
        this.titleBar = titleBar;
        backView = titleBar.findViewById(R.id.title_back);
        titleView = titleBar.findViewById(R.id.title_text);
        subTitleView = titleBar.findViewById(R.id.title_subtitle);
        rightLayout = titleBar.findViewById(R.id.title_right_layout);
        init();
    }

    /**
     * Back closes the screen; title and right views are cleared.
     */
    public void init() {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        // The activity's title, which is its label unless set otherwise, is the default text.
        titleView.setText(activity.getTitle());
        // The subtitle shows again only through setSubTitle with non-empty text.
        subTitleView.setVisibility(View.GONE);
        rightLayout.removeAllViews();
    }

    public void initialize() {
        init();
    }

    public void resetTitle() {
        init();
        // init runs first, so the title ends up blank rather than the activity's title.
        titleView.setText("");
    }

    public View getTitleBarView() {
        return titleBar;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        subTitleView.setText(subTitle);
        // Null or empty text hides the subtitle, so no empty line is left under the title.
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
        subTitleView.setTextColor(color);
    }

    public void setTitleBackground(Drawable drawable) {
        titleBar.setBackground(drawable);
    }

    public void setTitleMode(int mode) {
        titleMode = mode;
        // Switching back to MODE_NORMAL keeps the clear background; setTitleBackground has to be
        // called again.
        if (mode == MODE_OVERLAY) {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setBackIcon(int resId) {
        backView.setImageResource(resId);
    }

    public void setBackVisible(boolean visible) {
        backView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void addRightView(View view) {
        // A view still attached elsewhere would make addView throw IllegalStateException, so it is
        // detached first; a view already in this row moves to its end.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        rightLayout.addView(view);
    }

    /**
     * Adds an icon button on the right and returns it.
     */
    public ImageView addRightIcon(int resId, View.OnClickListener listener) {
        ImageView icon = new ImageView(activity);
        icon.setImageResource(resId);
        icon.setOnClickListener(listener);
        // The dimension is read in pixels, so the button is a square of that many pixels.
        int size = activity.getResources().getDimensionPixelSize(R.dimen.title_bar_icon_size);
        rightLayout.addView(icon, new LinearLayout.LayoutParams(size, size));
        return icon;
    }

    /**
     * Shows only this icon on the right.
     */
    public ImageView setRightIcon(int resId, View.OnClickListener listener) {
        // Clears the whole row, including views added with addRightView.
        rightLayout.removeAllViews();
        return addRightIcon(resId, listener);
    }

    /** Clicks anywhere on the right-hand row. */
    public void setRightClickListener(View.OnClickListener listener) {
        // The row's listener gets only clicks no child takes; an icon with its own listener keeps
        // its clicks.
        rightLayout.setOnClickListener(listener);
    }

    public void setRightVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }

    public void showTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    /**
     * Both hide and hideTitle hide the whole bar, not only the title text.
     */
    public void hide() {
        hideTitleBar();
    }

    public void hideTitle() {
        hideTitleBar();
    }
}
