/*
 * Load-more footer for SmartRefreshLayout that shows a Lottie animation while loading and a text
 * line for status. The layout drives it through the RefreshFooter callbacks: onReleased starts the
 * animation, onStateChanged and onFinish set the text, and setNoMoreData switches between the
 * end-of-list text and the normal view. While noMore is set, onStateChanged and onFinish leave the
 * view untouched so the end text stays in place.
 */
package app.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.wg.wows.R;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * 自定义上拉加载底部视图
 */
public class RefreshFooterView implements RefreshFooter {

    public View view;

    public Context context;
    public TextView textView;
    public LottieAnimationView lottieView;

    /**
     * Starts false, so the first setNoMoreData(true) passes the change check and shows the end
     * text.
     */
    public boolean noMore = false;

    /**
     * Custom end-of-list text; null or empty falls back to the built-in text.
     */
    public String noMoreText = null;

    public RefreshFooterView(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.pull_to_refresh_footer, null);
        lottieView = (LottieAnimationView) view.findViewById(R.id.lottie_view_footer);
        textView = (TextView) view.findViewById(R.id.text_view_footer);
    }

    public void setNoMoreText(String msg) {
        noMoreText = msg;
    }

    @Override
    public boolean setNoMoreData(boolean noMore) {
        // Repeated calls with the same value change nothing, so views are updated only when the
        // flag flips.
        if (this.noMore != noMore) {
            this.noMore = noMore;
            if (noMore) {
                stopAnimation();

                lottieView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(noMoreText)) {
                    textView.setText("已经到底啦");
                } else {
                    textView.setText(noMoreText);
                }
            } else {
                // Turning noMore off shows the animation again, while textView keeps the
                // visibility it already had.
                lottieView.setVisibility(View.VISIBLE);
                textView.setText(R.string.cube_ptr_pull_up_to_load);
            }
        }

        // Returns true whether or not the flag changed.
        return true;
    }

    public final void startAnimation() {
        lottieView.playAnimation();
    }

    public final void stopAnimation() {
        lottieView.cancelAnimation();
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int move, int height) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int move, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {
        // Also runs while noMore is set, when the animation view is hidden.
        startAnimation();
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Keeps the end-of-list text by skipping the reset below.
        if (noMore) {
            // 当属于不可刷新的noMore时，不执行以下复位操作
        } else {
            stopAnimation();

            if (success) {
                textView.setText(R.string.cube_ptr_load_complete);
            } else {
                textView.setText(R.string.cube_ptr_load_fail);
            }
        }
        // The layout waits this many milliseconds before closing the footer, so 1 closes it almost
        // at once.
        return 1;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (noMore) {
            // 当属于不可刷新的noMore时，不执行以下复位操作
        } else {
            // Each handled state hides the text while updating it, so only the animation shows
            // during drag and load; other states leave the text as it is.
            switch (newState) {
                case PullUpToLoad:
                    textView.setVisibility(View.GONE);
                    textView.setText(R.string.cube_ptr_pull_up_to_load);
                    break;
                case Loading:
                case Refreshing:
                    textView.setVisibility(View.GONE);
                    textView.setText(R.string.cube_ptr_loading);
                    break;
                case ReleaseToLoad:
                    textView.setVisibility(View.GONE);
                    textView.setText(R.string.cube_ptr_release_to_load);
                    break;
            }
        }
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Scale;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        // Returning false tells the layout this footer does not open itself automatically.
        return false;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }
}
