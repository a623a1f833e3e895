/*
 * Pull-to-refresh header pairing a Lottie animation with a text line, driven by SmartRefreshLayout
 * through the RefreshHeader callbacks. onReleased starts the animation and onFinish stops it,
 * while onStateChanged shows the caller-set text when present and otherwise the loading string for
 * the drag and refresh states. The state field, compared with stateDone, makes onReleased skip the
 * animation and onFinish show that text and close at once.
 */
package app.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.wg.wows.R;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * 自定义下拉刷新头部视图
 */
public class RefreshHeaderView implements RefreshHeader {

    public View view;

    public Context context;
    public TextView textView;
    public LottieAnimationView lottieView;

    /**
     * stateNormal is 1 and stateDone is 2; state starts at 0, which matches neither, so the
     * default flow runs until a caller sets state.
     */
    public final int stateNormal = 1;
    public final int stateDone = stateNormal + 1;
    public int state = 0;
    /**
     * When non-empty, this text replaces every state string in onStateChanged and is shown by
     * onFinish in the done state.
     */
    public String text;

    public RefreshHeaderView(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.pull_to_refresh_header, null);
        lottieView = (LottieAnimationView) view.findViewById(R.id.lottie_view_header);
        textView = (TextView) view.findViewById(R.id.text_view_header);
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
        // In the done state no animation plays on release.
        if (state == stateDone)
            return;
        startAnimation();
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (state == stateDone) {
            textView.setText(text);
            // Returning 1 makes the layout close the header almost at once, leaving the set text
            // visible.
            return 1;
        }
        stopAnimation();
        if (success) {
            textView.setText(R.string.cube_ptr_refresh_loading);
        } else {
            textView.setText(R.string.cube_ptr_refresh_loading);
        }
        // Otherwise the layout waits 300 milliseconds before closing, so the finished text stays
        // visible briefly.
        return 300;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            // States other than these three leave the text unchanged.
            switch (newState) {
                case PullDownToRefresh:
                    textView.setText(R.string.cube_ptr_refresh_loading);
                    break;
                case Refreshing:
                    textView.setText(R.string.cube_ptr_refresh_loading);
                    break;
                case ReleaseToRefresh:
                    textView.setText(R.string.cube_ptr_refresh_loading);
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
        return false;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }
}
