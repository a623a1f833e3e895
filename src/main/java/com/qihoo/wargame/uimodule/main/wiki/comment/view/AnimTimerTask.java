/*
 * Timer-thread tick for AnimRatingBar: while the bar is attached, it posts an AnimStepRunnable to
 * the main handler so the views are touched only on that thread; once the bar is detached, it
 * cancels the timer instead.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view;

import java.util.TimerTask;

import app.route.AppUtils;

class AnimTimerTask extends TimerTask {

    final AnimRatingBar ratingBar;
    final int targetIndex;

    public AnimTimerTask(AnimRatingBar bar, int target) {
        ratingBar = bar;
        targetIndex = target;
    }

    @Override
    public void run() {
        if (!ratingBar.detached) {
            AppUtils.getMainHandler().post(new AnimStepRunnable(this));
        } else {
            ratingBar.cancelTimer();
        }
    }
}
