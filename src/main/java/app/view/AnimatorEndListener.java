/*
 * Adapts Animator.AnimatorListener so that subclasses implement only onEnd; the start, cancel and
 * repeat events are ignored.
 */
package app.view;

import android.animation.Animator;

public abstract class AnimatorEndListener implements Animator.AnimatorListener {

    public abstract void onEnd();
    
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so onEnd runs for cancelled animations
        // too.
        onEnd();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
