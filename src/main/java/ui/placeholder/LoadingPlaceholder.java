/*
 * A loading-state placeholder that inflates a full-screen layout and spins its loading image
 * endlessly, one turn per second. The spin is tied to whether that image is attached to a window.
 */
package ui.placeholder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.qihoo.wg.wows.R;

import com.kingja.loadsir.callback.Callback;

public class LoadingPlaceholder extends Callback {
    /**
     * transient keeps both fields out of Java serialization. The animator is replaced on each
     * start, while the attach listener is created once and then reused.
     */
    private transient ObjectAnimator animator;
    private transient View.OnAttachStateChangeListener animatorLifecycle;

    @Override
    public void startLoadingAnimation(Context context,View rootView) {
        super.startLoadingAnimation(context,rootView);
        ImageView loading = rootView.findViewById(R.id.loading_view);
        // Cancelling the earlier animator keeps it from spinning alongside the new one.
        if (animator != null) {
            animator.cancel();
        }
        if (animatorLifecycle == null) {
            animatorLifecycle = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (animator != null && !animator.isStarted()) {
                        animator.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (animator != null) {
                        animator.cancel();
                    }
                }
            };
        }
        // Removing before adding keeps a repeat call on the same view from registering the
        // listener twice. On reattach the listener restarts the animator if it is stopped, and on
        // detach it cancels it.
        loading.removeOnAttachStateChangeListener(animatorLifecycle);
        loading.addOnAttachStateChangeListener(animatorLifecycle);
        animator = ObjectAnimator.ofFloat(loading, "rotation", 0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ai_wowo_loading_layout;
    }

    @Override
    public boolean isFullScreen(Context context, View rootView) {
        return true;
    }
}
