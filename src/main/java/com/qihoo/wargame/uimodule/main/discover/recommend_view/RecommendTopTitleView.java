/*
 * Section header with a title and an optional show-more link. bindTitle sets the text and
 * visibility of both parts. When a link label is given, it attaches a ShowMoreClickListener, which
 * reaches this view's context through contextOf. Child views come from findCachedView, which
 * memoizes findViewById by id.
 */
package com.qihoo.wargame.uimodule.main.discover.recommend_view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.qihoo.wg.wows.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecommendTopTitleView extends LinearLayout {
    @NotNull
    public Map<Integer, View> viewCache;
    @Nullable
    public Context context;

    public RecommendTopTitleView() {
        this(null, null, 0);
    }

    public RecommendTopTitleView(@Nullable Context context) {
        this(context, null, 0);
    }

    public RecommendTopTitleView(@Nullable Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RecommendTopTitleView(@Nullable Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.viewCache = new LinkedHashMap<>();
        this.context = context;
        initView();
    }

    public final void initView() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.view_recommend_top_title, this, true);
    }

    /**
     * showMoreStr must not be null, since its length is read directly; e.g. bindTitle("Events",
     * "", ...) shows the title, hides the link and attaches no listener.
     */
    public final void bindTitle(@Nullable String titleStr, @NotNull String showMoreStr, @Nullable String jumpType,
            @Nullable String jumpData, @NotNull String showMoreType) {
        // TextUtils.isEmpty treats null and "" alike, so either one clears and hides the title.
        if (!TextUtils.isEmpty(titleStr)) {
            TextView textView = (TextView) findCachedView(R.id.topTitleText);
            if (textView != null) {
                textView.setVisibility(VISIBLE);
            }
            TextView textView2 = (TextView) findCachedView(R.id.topTitleText);
            if (textView2 != null) {
                textView2.setText(titleStr);
            }
        } else {
            TextView textView3 = (TextView) findCachedView(R.id.topTitleText);
            textView3.setText("");
            TextView textView4 = (TextView) findCachedView(R.id.topTitleText);
            textView4.setVisibility(GONE);
        }
        if (showMoreStr.length() == 0) {
            TextView textView5 = (TextView) findCachedView(R.id.topShowMoreText);
            textView5.setVisibility(GONE);
        } else {
            int showMoreId = R.id.topShowMoreText;
            TextView textView6 = (TextView) findCachedView(showMoreId);
            textView6.setText(showMoreStr);
            TextView textView7 = (TextView) findCachedView(showMoreId);
            textView7.setVisibility(VISIBLE);
            TextView textView8 = (TextView) findCachedView(showMoreId);
            // The listener captures the jump values of this bind and replaces any listener set by
            // an earlier bind.
            ShowMoreClickListener showMoreClickListener = new ShowMoreClickListener(showMoreType, this, jumpType, jumpData);
            textView8.setOnClickListener(showMoreClickListener);
        }
    }

    /**
     * Only hits are cached; an id that is not found is searched again on every call.
     */
    @Nullable
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {
            View findViewById = findViewById(id);
            if (findViewById != null) {
                map.put(id, findViewById);
            } else {
                findViewById = null;
            }
            view = findViewById;
        }
        return view;
    }

    /**
     * Static accessor that lets ShowMoreClickListener read the stored context, which is null if
     * the view was built without one.
     */
    public static final Context contextOf(RecommendTopTitleView view) {
        return view.context;
    }

}
