/*
 * Renders a ship's rating panel: the user's own star score with a tip line, the community average
 * with rater count and positive rate, per-star distribution bars, an add-comment entry and an AI
 * comment card. setTankId should be called before the user interacts, because the star click and
 * the add-comment click both read tankId. setData stores the model, fills the texts, installs
 * click listeners on the rating bar and the add-comment view, and then calls updateCommentState.
 * updateCommentState may replace those listeners with ones that only show a restriction tip. A
 * star click updates ratingModel.my_score in place and sends the new score through commitScore.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean;
import com.qihoo.wargame.uimodule.main.wiki.comment.bean.CommentsResultModel;
import com.qihoo.wargame.uimodule.main.wiki.comment.bean.TankRatingScoreModel;
import com.qihoo.wg.wows.R;

import app.widget.ToastUtils;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.upload.HttpHelper;
import app.upload.ApiConfig;

import app.http.HttpCallback;
import app.http.HttpError;
import app.http.ApiResponse;

import kotlin.jvm.functions.Function2;

import app.route.AppUtils;
import app.route.Logger;

import app.login2.LoginManager;
import app.router.AppRouter;
import app.session.CertificationUtils;
import app.view.ThrottledClickListener;
import stats.EventReporter;
import ship.wiki.ShipWikiPage;

public class ShipCommentsScoreView extends RelativeLayout {
    public View rootView;
    public AnimRatingBar ratingBar;
    public TextView recommendScoreText;
    public TextView commentText;
    public TextView commentScoreAvgText;
    /**
     * Set by setData and read by every later step; the star click writes my_score straight into
     * this object, so the shown score and the tip text stay in sync without a reload.
     */
    public TankRatingScoreModel ratingModel;
    public View addCommentView;
    public AiCommentView aiCommentView;
    public Context context;

    /**
     * Sent as shipId by commitScore and compared with ShipWikiPage.currentShip.ship_id in the
     * add-comment click; that comparison calls equals on tankId, so tankId must be set before that
     * click.
     */
    public String tankId;
    /**
     * Paired by index with progressBarIds in setRatingScores, so both arrays must be the same
     * length and ordered from the five-star row down to the one-star row.
     */
    public final int[] ratingViewIds = new int[]{};
    public final int[] progressBarIds = new int[]{};

    /**
     * Template for highlightKeyword, which substitutes a score for its %s marker and colors it.
     */
    public final String commentScoreTips = getResources().getString(R.string.comment_score_tips_1);

    public ShipCommentsScoreView(Context context) {
        super(context);
        initViews(context);
    }

    public ShipCommentsScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    /**
     * Inflates with no parent and then adds the root explicitly, so the full-width, content-height
     * params given here are the ones that take effect.
     */
    public final void initViews(Context context) {
        rootView = View.inflate(getContext(), R.layout.tank_rating_score_layout, null);
        this.context = context;
        ratingBar = rootView.findViewById(R.id.rating_view);
        recommendScoreText = rootView.findViewById(R.id.recommend_score);
        commentText = rootView.findViewById(R.id.comment_text);
        commentScoreAvgText = rootView.findViewById(R.id.comment_score_avg);
        addCommentView = rootView.findViewById(R.id.add_comment);
        aiCommentView = rootView.findViewById(R.id.view_ai_comment);
        LayoutParams ll = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, ll);

    }

    /**
     * Turns a null or empty value into "0", so the positive-rate part of the summary is never
     * blank and can still be located with indexOf.
     */
    public final String nonEmptyOrZero(String s) {
        return TextUtils.isEmpty(s) ? "0" : s;
    }

    /**
     * Chooses the tip line in three cases: logged out, logged in but not allowed to score, or
     * logged in and allowed. Below that it fills the average block, and it installs the listeners
     * last.
     */
    public void setData(TankRatingScoreModel model) {
        ratingModel = model;
        ratingBar.setScore(ratingModel.my_score);
        if (LoginManager.isLoggedIn()) {
            //已登入
            if (!ratingModel.user_score_state) {
                // Worked case: battle_count_score 10 and a tip "Need 10 battles" becomes "Need %s
                // battles"; highlightKeyword then inserts " 10" and colors it. Every occurrence of
                // "10" in the tip is replaced, not only the first.
                String score = "" + ratingModel.battle_count_score;
                if (ratingModel.user_score_state_tips.contains(score)) {
                    String tips = ratingModel.user_score_state_tips.replace(score, "%s");
                    commentText.setText(highlightKeyword(tips, " " + score));
                } else {
                    int myScore = ratingModel.my_score;
                    // A score above zero means the user has already rated, so their score is shown
                    // highlighted; otherwise the generic prompt is shown.
                    if (myScore > 0) {
                        //我的评分
                        commentText.setText(highlightKeyword(commentScoreTips, String.valueOf(myScore)));
                    } else {
                        String scoreTips = getResources().getString(R.string.comment_score_tips_2);
                        commentText.setText(scoreTips);
                    }
                }
            } else {
                int myScore = ratingModel.my_score;
                if (myScore > 0) {
                    //我的评分
                    commentText.setText(highlightKeyword(commentScoreTips, String.valueOf(myScore)));
                } else {
                    String scoreTips = getResources().getString(R.string.comment_score_tips_2);
                    commentText.setText(scoreTips);
                }
            }
        } else {
            String scoreTips = getResources().getString(R.string.comment_score_tips_2);
            commentText.setText(scoreTips);
        }
        if (ratingModel.tank_score != null) {

            LayoutParams lp = (LayoutParams) recommendScoreText.getLayoutParams();
            float avg = ratingModel.tank_score.average;
            // With fewer ratings than tank_score_min_count, no average is shown. The number is
            // cleared, the minimum-count tip is shown instead, and the bars are reset to zero
            // without animation.
            if (ratingModel.tank_score.score_count < ratingModel.tank_score_min_count) {
                //评论数量不足显示
                recommendScoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                recommendScoreText.setTextColor(getResources().getColor(R.color.comment_score_few));
                recommendScoreText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                recommendScoreText.setText("");
                commentScoreAvgText.setText(ratingModel.tank_score_min_count_tips);
                setRatingScores(false);
            } else {

                //推荐评分
                AppUtils.applyCustomFont(recommendScoreText);
                // A negative bottom margin of 7dp lets the large custom-font digits sit lower
                // against the neighboring text.
                lp.bottomMargin = AppUtils.dpToPx(-7);
                recommendScoreText.setLayoutParams(lp);
                // A vertical gradient from y=20 down to the text size blends from the top color to
                // the bottom color; CLAMP keeps the end colors beyond that range. invalidate is
                // needed because changing the paint shader does not redraw the view.
                LinearGradient lg = new LinearGradient(0, 20, 0,
                        recommendScoreText.getPaint().getTextSize(),
                        getResources().getColor(R.color.comment_score_top),
                        getResources().getColor(R.color.comment_score_bottom), Shader.TileMode.CLAMP);
                recommendScoreText.getPaint().setShader(lg);
                recommendScoreText.invalidate();
                recommendScoreText.setText(String.valueOf(AppUtils.roundFloat(avg, 1)));
                String count = "" + AppUtils.formatLargeNumber(ratingModel.tank_score.score_count);
                String rating = nonEmptyOrZero(ratingModel.tank_score.good_rate);
                // The positional markers are replaced as literal text rather than through
                // String.format, so count and rating are inserted exactly as built above.
                String commentScoreAvgTips = getResources().getString(R.string.comment_score_tips_3).replace("%1$s", count).replace("%2$s", rating);
                //多少人评分
                int countIndex = commentScoreAvgTips.indexOf(count);
                //好评率
                int ratingIndex = commentScoreAvgTips.indexOf(rating);
                // Both substrings are found by their first occurrence. The count span covers only
                // the count itself, while the rating span runs from the rating to the end of the
                // string, so any text after it is colored too.
                SpannableString formatScoreText = new SpannableString(commentScoreAvgTips);
                formatScoreText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comment_score_highlight)), countIndex, countIndex + count.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                formatScoreText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comment_score_highlight)), ratingIndex, commentScoreAvgTips.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                commentScoreAvgText.setText(formatScoreText);
                //设置评分
                setRatingScores(true);
            }


        }
        //点击评分星级
        ratingBar.setOnClickListener2(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the zero-based star index, so a tap on the third star gives tag 2
                // and score 3 after the increment below.
                int score = ((int) v.getTag());
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showToastResource(R.string.yangxi_netmsg);
                    return;
                }
                score++;
                // Re-tapping the current score does nothing. Otherwise my_score and the tip are
                // updated before the request is sent, and they are not rolled back if commitScore
                // fails.
                if (ratingModel.my_score != score) {
                    ratingModel.my_score = score;
                    commentText.setText(highlightKeyword(commentScoreTips, String.valueOf(score)));
                    commitScore(tankId, score);
                }
            }
        });
        // Logged-out users are sent to login. Logged-in users open the comment editor with the
        // tank id, and with the name only when the wiki page's current ship is this tank.
        addCommentView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                //如果没有登录就去登录
                if (!LoginManager.isLoggedIn()) {
                    AppRouter.openLogin(getContext());
                } else {
                    //已登录，写点评
                    SubmitCommentBean submitCommentBean = new SubmitCommentBean();
                    //传tankid
                    submitCommentBean.tankId = tankId;
                    //传坦克名称
                    if (ShipWikiPage.currentShip != null && tankId.equals(ShipWikiPage.currentShip.ship_id)) {
                        submitCommentBean.tankName = ShipWikiPage.currentShip.name;
                    }
                    // The click event is reported before routing, so it is counted even if opening
                    // the editor fails.
                    EventReporter.report("commentclick");
                    AppRouter.submitShipComment(context, submitCommentBean);
                }
            }
        });
        // Runs after both listeners are installed because it may replace them with tip-only
        // listeners; calling it earlier would let setData's listeners win.
        updateCommentState();
    }

    /**
     * Replaces %s in s with replace and colors from the first match onward. For example, "Your
     * score %s" with "4" becomes "Your score 4", with the span starting at index 11. The span end
     * adds one character beyond the match.
     */
    public final SpannableString highlightKeyword(String s, String replace) {
        s = s.replace("%s", replace);
        String matchStr = replace;
        int start = s.indexOf(matchStr);
        int end = start + matchStr.length() + 1;
        SpannableString spannableString = new SpannableString(s);
        // If the substituted text cannot be found, the plain string is returned without any color.
        if (start < 0) {
            return spannableString;
        }
        int color = getResources().getColor(R.color.comment_score_highlight);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Builds counts in five-to-one order to match the rows. With isAnim false every bar is reset
     * to zero, which is the few-ratings case.
     */
    private void setRatingScores(boolean isAnim) {
        List<Integer> list = new ArrayList<>();
        list.add(ratingModel.tank_score.score_5_count);
        list.add(ratingModel.tank_score.score_4_count);
        list.add(ratingModel.tank_score.score_3_count);
        list.add(ratingModel.tank_score.score_2_count);
        list.add(ratingModel.tank_score.score_1_count);
        for (int i = 0; i < ratingViewIds.length; i++) {
            RatingBar2 view = findViewById(ratingViewIds[i]);
            ProgressBar progressBar = findViewById(progressBarIds[i]);
            // Rows count down: with five ids, row 0 shows five stars and row 4 shows one.
            view.setScore(ratingViewIds.length - i);
            // Max is the total count times 100, and animateProgress targets the row count times
            // 100, so each bar fills in proportion to its share at a finer step size.
            progressBar.setMax(ratingModel.tank_score.score_count * 100);
            if (isAnim) {
                animateProgress(progressBar, list.get(i));
            } else {
                progressBar.setProgress(0);
            }
        }
    }

    /**
     * Does nothing when logged out. Otherwise it repeats setData's tip choice for a user who
     * cannot score, then applies restrictions in order of precedence: global, then per user, then
     * separate comment and score permissions.
     */
    public final void updateCommentState() {
        if (!LoginManager.isLoggedIn()) {
            return;
        }
        //未登入不用更新
        if (!ratingModel.user_comment_state || !ratingModel.user_score_state) {
            //评论+打分权限
            if (!ratingModel.user_score_state) {
                //评分权限
                String score = "" + ratingModel.battle_count_score;
                if (ratingModel.user_score_state_tips.contains(score)) {
                    String tips = ratingModel.user_score_state_tips.replace(score, "%s");
                    commentText.setText(highlightKeyword(tips, " " + score));
                } else {
                    int myScore = ratingModel.my_score;
                    if (myScore > 0) {
                        commentText.setText(highlightKeyword(commentScoreTips, String.valueOf(myScore)));
                    } else {
                        String scoreTips = getResources().getString(R.string.comment_score_tips_2);
                        commentText.setText(scoreTips);
                    }
                }
            }
        }
        // The global and per-user blocks disable both rating and commenting with the same tip; the
        // later comment and score checks only run when both are allowed.
        if (!ratingModel.global_allow_state) {
            disableRatingWithTip(ratingModel.global_allow_state_tips);
            bindLoginRequiredClick(ratingModel.global_allow_state_tips);
        } else if (!ratingModel.user_allow_state) {
            disableRatingWithTip(ratingModel.user_allow_state_tips);
            bindLoginRequiredClick(ratingModel.user_allow_state_tips);
        } else {
            if (!ratingModel.user_comment_state || !ratingModel.user_score_state) {
                //评论+打分权限
                if (!ratingModel.user_comment_state) {
                    //评论权限
                    bindLoginRequiredClick(ratingModel.user_comment_state_tips);
                }
                if (!ratingModel.user_score_state) {
                    //评分权限
                    disableRatingWithTip(ratingModel.user_score_state_tips);
                }
            }
        }

    }

    /**
     * Greys out the stars and swaps the bar's listener for one that only toasts the reason, so
     * taps no longer reach commitScore.
     */
    public final void disableRatingWithTip(String message) {
        ratingBar.setEnabled2(false);
        ratingBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(message);
            }
        });

    }

    /**
     * Replaces the add-comment listener set in setData, so a restricted user never reaches the
     * editor; a tap only runs the certification check.
     */
    public final void bindLoginRequiredClick(final String message) {
        addCommentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CertificationUtils.INSTANCE.checkCertification(context, new Function2<Boolean, String, Unit>() {
                    @Override
                    public Unit invoke(Boolean aBoolean, String s) {
                        // The reason is toasted only when the certification callback reports true;
                        // any exception thrown while toasting is swallowed.
                        if (aBoolean) {
                            try {
                                ToastUtils.showToast(message);
                            } catch (Exception ex) {
                            }
                        }
                        return null;
                    }
                });

            }
        });
    }

    public void getScore() {
        ratingBar.getScore();
    }


    /**
     * Sends shipId and score as an asynchronous GET; on a nonzero errno the server's errmsg is
     * toasted, and exceptions while handling the response are swallowed.
     */
    public final void commitScore(String tankId, int score) {
        HashMap<String, String> param = new HashMap<>();
        param.put("shipId", tankId);
        param.put("score", "" + score);
        HttpHelper.getAsync(getContext(), ApiConfig.COMMIT_SCORE, param, new HttpCallback() {
            @Override
            public void onResponse(ApiResponse result) {
                try {
                    Logger.logInfo("commitScore", "result = " + result.toString());
                    if (result.errno == 0) {
                        ToastUtils.showToast("");
                    } else {
                        ToastUtils.showToast(result.errmsg);
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onFailure(String message, HttpError error) {
                ToastUtils.showToast("");
            }
        });
    }

    /**
     * Only the first comment of a non-empty result is shown; a null or empty result leaves the
     * card as it was.
     */
    public void setAiCommentViewData(CommentsResultModel commentModel) {
        if (commentModel != null && !commentModel.isEmptyList()) {
            CommentItemBean commentItemBean1 = commentModel.data.get(0);
            aiCommentView.setContent(commentItemBean1);
        }

    }

    /**
     * Waits 300 ms on the main handler, then animates progress from 0 to max*100 over 500 ms. For
     * example, with 200 total ratings and max 50, the bar (max 20000) stops at 5000, a quarter
     * full.
     */
    public final void animateProgress(ProgressBar progressBar, int max) {
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, max * 100);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        Integer value = (Integer) animator.getAnimatedValue();
                        progressBar.setProgress(value);
                    }
                });
                valueAnimator.setDuration(500);
                valueAnimator.start();
            }
        }, 300);
    }

    public void setTankId(String shipId) {
        this.tankId = shipId;
    }
}
