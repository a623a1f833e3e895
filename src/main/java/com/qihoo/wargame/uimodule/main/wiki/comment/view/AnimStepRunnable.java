/*
 * One main-thread step of the star-lighting sequence: it plays the Lottie animation at the bar's
 * animIndex and advances the index, or cancels the timer once the index passes targetIndex. The
 * index lives on AnimRatingBar, so every step from the same run shares it.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view;

import com.airbnb.lottie.LottieAnimationView;

class AnimStepRunnable implements Runnable {

    private final AnimTimerTask timerTask;

    public AnimStepRunnable(AnimTimerTask task) {
        timerTask = task;
    }

    @Override
    public void run() {
        if (timerTask.ratingBar.animIndex <= timerTask.targetIndex) {
            LottieAnimationView starLottie = timerTask.ratingBar.starViews.get(timerTask.ratingBar.animIndex);
            starLottie.playAnimation();    // 播放当前星星的动画
            timerTask.ratingBar.animIndex++;
        } else {
            timerTask.ratingBar.cancelTimer();
        }
    }
}
