/*
 * Inflates the hot activity layout into itself and keeps references to its indicator, index,
 * title, detail and bottom content views in public fields. Callers fill those fields directly,
 * because this view has no binding logic of its own. The companion object is empty.
 */
package com.qihoo.wargame.uimodule.main.discover.recommend_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import com.youth.banner.indicator.BaseIndicator;
import com.qihoo.wg.wows.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecommendHotActivityView extends LinearLayout {
    @NotNull
    public Map<Integer, View> viewCache;
    @Nullable
    public Context context;
    @Nullable
    public BaseIndicator indicator;
    @Nullable
    public TextView tvIndex;
    @Nullable
    public TextView tvTitle;
    @Nullable
    public TextView tvShowDetail;
    @Nullable
    public LinearLayout llBottomContent;
    @NotNull
    public static final Companion Companion = new Companion();

    public RecommendHotActivityView() {
        this(null, null, 0);
    }

    public RecommendHotActivityView(@Nullable Context context) {
        this(context, null, 0);
    }

    public RecommendHotActivityView(@Nullable Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Every constructor chains here; the context is stored before initViews because inflation uses
     * it.
     */
    public RecommendHotActivityView(@Nullable Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.viewCache = new LinkedHashMap<>();
        this.context = context;
        initViews();
    }

    /**
     * Each field is found once by id right after inflation; an id missing from the layout leaves
     * its field null, so callers must check before use.
     */
    public final void initViews() {
        LayoutInflater from = LayoutInflater.from(this.context);
        from.inflate(R.layout.view_recommend_hot_activity, this, true);
        this.indicator = (BaseIndicator) findViewById(R.id.indicator_activity_hot);
        this.tvIndex = (TextView) findViewById(R.id.tv_index);
        this.tvTitle = (TextView) findViewById(R.id.tv_title);
        this.tvShowDetail = (TextView) findViewById(R.id.tv_show_detail);
        this.llBottomContent = (LinearLayout) findViewById(R.id.ll_bottom_content);
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
