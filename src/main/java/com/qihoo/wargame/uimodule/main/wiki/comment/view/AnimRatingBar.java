/*
 * Five-star rating row whose stars play a Lottie animation as they light up. setScore rebuilds the
 * star children and passes the score to setRatingStarState, which sets each star's static image
 * and Lottie visibility and then starts a java.util.Timer that ticks every 100 ms. On each tick,
 * AnimTimerTask posts an AnimStepRunnable to the main handler; it plays the next star's animation
 * until animIndex passes the target, then cancels the timer. The detached flag and cancelTimer
 * stop the ticks once the view leaves the window. A tap on a star requires login, then lights the
 * stars up to that one, notifies the listener and vibrates.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.wg.wows.R;

import app.router.AppRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import app.login2.LoginManager;

import app.route.AppUtils;

/**
 * 带点亮动画效果的RatingBar
 */
public class AnimRatingBar extends LinearLayout {

    /**
     * Called after a tapped star is lit; it receives the star view, whose tag holds that star's
     * zero-based index.
     */
    public View.OnClickListener clickListener;
    public final int starCount = 5;      // 星星总数
    /**
     * Written only by setScore; tapping a star lights stars without writing here.
     */
    public int score;

    /**
     * Lottie views in left-to-right order; AnimStepRunnable indexes them by animIndex, so the list
     * must match the children that setScore builds.
     */
    public List<LottieAnimationView> starViews = new ArrayList<>();

    /**
     * Drives the 100 ms animation ticks; startAnimation cancels any earlier timer, so at most one
     * is live.
     */
    public Timer timer;
    /**
     * Read on the timer thread by AnimTimerTask; once it is true, a tick cancels the timer instead
     * of posting UI work.
     */
    public boolean detached = false;
    /**
     * Index of the next star to animate; it is reset to 0 before each run and advanced on the main
     * thread by AnimStepRunnable.
     */
    public int animIndex = 0;

    public AnimRatingBar(Context context) {
        super(context);
        initView();
    }

    public AnimRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setOnClickListener2(View.OnClickListener l) {
        clickListener = l;
    }

    /**
     * Indexes the five star children directly, so setScore must have built them first.
     */
    public void setEnabled2(boolean enable) {
        for (int i = 0; i < starCount; i++) {
            getChildAt(i).setClickable(enable);
        }
    }

    public int getScore() {
        return score;
    }

    /**
     * Discards the old star views and their listeners on each call, then lights needAnimIndex
     * stars. For example, 3 lights stars 0 to 2 and animates them in turn, 0 or less leaves all
     * unlit, and above 5 lights all five at once.
     */
    public void setScore(int needAnimIndex) {
        score = needAnimIndex;
        detached = false;
        int starWH = getResources().getDimensionPixelSize(R.dimen.rating_star_wh);
        // A negative 2 dp margin on each inner side pulls neighbouring stars closer, while the
        // outer edges keep 0.
        int starSpace = AppUtils.dpToPx(-2.f);
        starViews.clear();
        removeAllViews();
        for (int i = 0; i < starCount; i++) {
            View itemView = View.inflate(getContext(), R.layout.rating_star_item, null);
            // The zero-based index is read back on click, so tapping the third star (tag 2) lights
            // three stars.
            itemView.setTag(i);

            LottieAnimationView starLottie = itemView.findViewById(R.id.rating_score_s);
            starLottie.setAnimation("rating_score_anim.json");
            starViews.add(starLottie);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(starWH, starWH);
            if (i == 0) {
                lp.leftMargin = 0;
                lp.rightMargin = starSpace;
            } else if (i == starCount - 1) {
                lp.leftMargin = starSpace;
                lp.rightMargin = 0;
            } else {
                lp.leftMargin = starSpace;
                lp.rightMargin = starSpace;
            }
            addView(itemView, lp);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out tap only opens login; no stars change, no listener is called
                    // and there is no vibration.
                    if (!LoginManager.isLoggedIn()) {
                        AppRouter.openLogin(getContext());
                        return;
                    }
                    int pos = (int) v.getTag();
                    setRatingStarState(pos + 1);
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                    AppUtils.vibrate(getContext(), 50);
                }
            });
        }
        // Runs after all five children exist, because setRatingStarState looks them up with
        // getChildAt.
        setRatingStarState(needAnimIndex);
    }

    /**
     * Values 1 to 5 light that many stars and animate them one by one; values outside that range
     * set all stars at once without a timer.
     */
    private void setRatingStarState(int needAnimIndex) {
        if (needAnimIndex <= 0 || needAnimIndex > starCount) {
            // 超出范围：全部熄灭或全部点亮
            for (int i = 0; i < starCount; i++) {
                View itemView = getChildAt(i);
                ImageView starNormal = itemView.findViewById(R.id.rating_score_n);
                LottieAnimationView starLottie = itemView.findViewById(R.id.rating_score_s);
                if (needAnimIndex <= 0) {
                    starNormal.setImageResource(R.drawable.rating_score_icon_n);
                    starLottie.setVisibility(INVISIBLE);
                } else if (needAnimIndex > starCount) {
                    starNormal.setImageResource(R.drawable.rating_score_icon_p);
                    starLottie.setVisibility(VISIBLE);
                    // Above 5, every star plays its animation at the same moment rather than in a
                    // staggered sequence.
                    starLottie.playAnimation();
                }
            }
        } else {
            // 执行点亮动画任务，动画前星星的初始状态
            int animEndIndex = needAnimIndex - 1;
            for (int i = 0; i < starCount; i++) {
                View itemView = getChildAt(i);
                ImageView starNormal = itemView.findViewById(R.id.rating_score_n);
                LottieAnimationView starLottie = itemView.findViewById(R.id.rating_score_s);

                // 需要点亮的星星显示点亮图片，其余显示未点亮图片
                if (i <= animEndIndex) {
                    starNormal.setImageResource(R.drawable.rating_score_icon_p);
                    starLottie.setVisibility(VISIBLE);
                } else {
                    starNormal.setImageResource(R.drawable.rating_score_icon_n);
                    starLottie.setVisibility(INVISIBLE);
                }
            }

            // 开始执行点亮动画
            animIndex = 0;
            // With animIndex reset to 0, a score of 4 gives target 3: ticks play stars 0, 1, 2 and
            // 3, and the fifth tick cancels the timer.
            startAnimation(animEndIndex);
        }
    }

    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public final void startAnimation(int targetIndex) {
        // Cancelling first means a quick second setScore or tap restarts the sequence rather than
        // running two timers side by side.
        cancelTimer();
        timer = new Timer();
        // The first tick fires at 0 ms and then every 100 ms on the Timer's own thread, which is
        // why AnimTimerTask posts the view work to the main thread.
        timer.scheduleAtFixedRate(new AnimTimerTask(this, targetIndex), 0, 100);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching does not resume a cancelled animation; only a new setScore or a tap starts
        // one.
        detached = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag is set before cancelling, so a tick already running on the timer thread also
        // cancels instead of posting.
        detached = true;
        cancelTimer();
    }
}
