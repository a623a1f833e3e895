/*
 * Display-only row of small star icons with one image per point of score, rebuilt on every
 * setScore call.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo.wg.wows.R;

import app.route.AppUtils;

public class RatingBar2 extends LinearLayout {

    public final int starCount = 5;      // 星星总数

    public RatingBar2(Context context) {
        super(context);
        initView();
    }

    public RatingBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setScore(int score) {
        // Scores outside 0 to 5 are ignored and the previous stars stay; 0 clears the row.
        if (score < 0 || score > starCount) {
            return;
        }
        int starSpace = AppUtils.dpToPx(1.f);
        int starWH = AppUtils.dpToPx(8.f);
        removeAllViews();
        // Draws only the filled stars, with no unlit placeholders; for example, 3 gives three 8 dp
        // icons with 1 dp gaps between them.
        for (int i = 0; i < score; i++) {
            ImageView starIv = new ImageView(getContext());
            starIv.setImageResource(R.drawable.tank_comment_start_2);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(starWH, starWH);
            // The first star gets no left margin, so the gaps fall only between stars.
            if (i == 0) {
                lp.rightMargin = 0;
            } else {
                lp.leftMargin = starSpace;
            }
            addView(starIv, lp);
        }
    }
}
