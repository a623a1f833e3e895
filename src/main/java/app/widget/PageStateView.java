/*
 * Builds a standalone view for a page's loading, empty or no-network state. Each show method
 * inflates a fresh layout into rootView, fills in its texts and icon, and positions the content by
 * layoutMode; the caller then takes the view from getRootView and places it. The retry button in
 * the empty and no-network layouts goes through one shared listener, which forwards to the retry
 * callback stored last.
 */
package app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.route.AppUtils;

import com.qihoo.wg.wows.R;

public class PageStateView {
    public View rootView;
    //显示加载
    public LinearLayout loadingLayout;
    //显示无网络，加载失败
    public LinearLayout noNetLayout;
    //显示空数据
    public LinearLayout emptyLayout;

    public Context context;
    public View.OnClickListener retryListener;
    public int layoutMode = 2; //1：内容靠上显示，其他：居中显示
    /**
     * Reads retryListener at click time, so a later show call with a new callback also redirects
     * buttons that were already built.
     */
    public View.OnClickListener internalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (retryListener != null) {
                retryListener.onClick(v);
            }
        }
    };

    public PageStateView(Context context) {
        this.context = context;
    }

    public void showLoading(String loadingTxt, int bgColor) {
        rootView = View.inflate(context, R.layout.base_loading_layout, null);
        loadingLayout = rootView.findViewById(R.id.loading_linear);

        // -1 selects the white color resource. Since -1 is also the int value of opaque white,
        // passing that color takes the same path.
        if (bgColor != -1) {
            loadingLayout.setBackgroundColor(bgColor);
        } else {
            loadingLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        TextView txt = rootView.findViewById(R.id.text);
        // Null or empty text hides the label instead of showing the layout's default.
        if (!TextUtils.isEmpty(loadingTxt)) {
            txt.setText(loadingTxt);
            txt.setVisibility(View.VISIBLE);
        } else {
            txt.setVisibility(View.GONE);
        }

        if (layoutMode == 1) {
            // Top mode requires loading_linear to sit in a RelativeLayout, because its params are
            // cast; it then gets a 50 dp top margin.
            RelativeLayout.LayoutParams loadingLayoutParams = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
            loadingLayoutParams.topMargin = AppUtils.dpToPx(50.0F);
            loadingLayout.setLayoutParams(loadingLayoutParams);
            loadingLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else {
            loadingLayout.setGravity(Gravity.CENTER);
        }
    }

    public void showEmpty(String emptyTxt, int icon, View.OnClickListener clickListener) {
        rootView = View.inflate(context, R.layout.base_empty_layout, null);
        emptyLayout = rootView.findViewById(R.id.empty_linear);
        ImageView emptyIcon = rootView.findViewById(R.id.empty_icon);
        final TextView emptyText = rootView.findViewById(R.id.empty_text);
        View refresh = rootView.findViewById(R.id.btn_refresh);

        // This cast requires the parent of empty_linear in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyLayout.getLayoutParams();
        if (layoutMode == 1) {
            emptyLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            layoutParams.topMargin = AppUtils.dpToPx(15.0F);
        } else {
            emptyLayout.setGravity(Gravity.CENTER);
            layoutParams.topMargin = 0;
        }
        emptyLayout.setLayoutParams(layoutParams);

        if (!TextUtils.isEmpty(emptyTxt)) {
            emptyText.setText(emptyTxt);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            // Empty text falls back to the default tips string without touching visibility, so the
            // label keeps the visibility set in its layout.
            emptyText.setText(R.string.empty_tips);
        }

        // A null listener hides the retry button but leaves any earlier retryListener stored.
        if (clickListener != null) {
            retryListener = clickListener;
            refresh.setVisibility(View.VISIBLE);
            refresh.setOnClickListener(internalClickListener);
        } else {
            refresh.setVisibility(View.GONE);
        }

        // Only positive resource ids replace the icon, so 0 keeps the layout's image.
        if (icon > 0) {
            emptyIcon.setImageResource(icon);
        }

        if (layoutMode == 1) {
            emptyLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else {
            emptyLayout.setGravity(Gravity.CENTER);
        }
    }

    public void showNoNet(String tip1, String tip2, View.OnClickListener clickListener) {
        rootView = View.inflate(context, R.layout.base_no_net_layout, null);
        ImageView netErrIcon = rootView.findViewById(R.id.neterr_icon);
        noNetLayout = rootView.findViewById(R.id.no_net_linear);
        if (layoutMode == 1) {
            noNetLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else {
            noNetLayout.setGravity(Gravity.CENTER);
        }

        View refresh = rootView.findViewById(R.id.btn_refresh);
        TextView err_text1 = rootView.findViewById(R.id.err_text1);
        TextView err_text2 = rootView.findViewById(R.id.err_text2);

        // Empty tips keep each line's layout text. showNoNetTitle passes an empty second tip, so
        // only the first line changes.
        if (!TextUtils.isEmpty(tip1)) {
            err_text1.setText(tip1);
        }
        if (!TextUtils.isEmpty(tip2)) {
            err_text2.setText(tip2);
        }

        if (clickListener != null) {
            retryListener = clickListener;
            refresh.setVisibility(View.VISIBLE);
            refresh.setOnClickListener(internalClickListener);
        } else {
            refresh.setVisibility(View.GONE);
        }

        netErrIcon.setImageResource(R.drawable.common_network_err3x);

        if (layoutMode == 1) {
            noNetLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else {
            noNetLayout.setGravity(Gravity.CENTER);
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Takes effect only at the next show call, because layoutMode is read while each layout is
     * built.
     */
    public void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    /**
     * 显示無網絡，加載失敗
     */
    public void showNoNetTitle(String emptyTxt, View.OnClickListener clickListener) {
        showNoNet(emptyTxt, "", clickListener);
    }
}
