/*
 * Click handler for a section's show-more link: it reports an analytics event chosen by the
 * section label, then routes to the stored jump target using the title view's context.
 */
package com.qihoo.wargame.uimodule.main.discover.recommend_view;

import android.text.TextUtils;
import android.view.View;

import app.view.ThrottledClickListener;
import app.router.AppRouter;
import stats.EventReporter;

import org.jetbrains.annotations.NotNull;

public final class ShowMoreClickListener extends ThrottledClickListener {
    public final RecommendTopTitleView titleView;
    public final String jumpType;
    public final String jumpData;
    public final String showMoreType;

    public ShowMoreClickListener(String showMoreType, RecommendTopTitleView titleView, String jumpType, String jumpData) {
        this.showMoreType = showMoreType;
        this.titleView = titleView;
        this.jumpType = jumpType;
        this.jumpData = jumpData;
    }

    @Override
    public void onThrottledClick(@NotNull View v) {
        // Labels must match exactly. Any other label, such as the one MatchActivityView passes,
        // reports nothing but still routes.
        if (TextUtils.equals(showMoreType, "热门话题")) {
            EventReporter.report("alltopicclick");
        } else if (TextUtils.equals(showMoreType, "玩家安利")) {
            EventReporter.report("allcomnetsclick");
        } else if (TextUtils.equals(showMoreType, "战舰排行榜")) {
            EventReporter.report("allranksclick");
        }
        AppRouter.handleBannerJump(RecommendTopTitleView.contextOf(titleView), this.jumpType, this.jumpData);
    }
}
