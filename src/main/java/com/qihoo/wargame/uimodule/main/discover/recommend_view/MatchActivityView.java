/*
 * Shows one match activity card. It inflates its layout into itself, and bindData then fills the
 * shared title view and the first hot activity's image, title and click target. Child views come
 * from findCachedView, which memoizes findViewById by id. The image arrives asynchronously through
 * the Glide engine and is applied by applyBitmap.
 */
package com.qihoo.wargame.uimodule.main.discover.recommend_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import app.util.GlideImageEngine;
import app.router.AppRouter;
import app.route.ListUtils;

import com.qihoo.wargame.bean.discover.DiscoverData;
import com.qihoo.wargame.bean.discover.DiscoverHotActivity;
import com.qihoo.wargame.utils.iamge.RadiuImageView;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MatchActivityView extends LinearLayout {

    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Used for inflation, image loading and routing; when it is null, bindData skips the image
     * load.
     */
    @Nullable
    public Context context;

    public MatchActivityView() {
        this(null, null, 0);
    }

    public MatchActivityView(@Nullable Context context) {
        this(context, null, 0);
    }

    public MatchActivityView(@Nullable Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Every constructor chains here, so the layout is inflated during construction.
     */
    public MatchActivityView(@Nullable Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
        initView();
    }

    /**
     * Only hits are stored in viewCache; an id that is not found is searched again on every call.
     */
    @Nullable
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        if (view == null) {
            View findViewById = findViewById(id);
            if (findViewById != null) {
                map.put(Integer.valueOf(id), findViewById);
            } else {
                findViewById = null;
            }
            view = findViewById;
        }
        return view;
    }

    public final void initView() {
        LayoutInflater from = LayoutInflater.from(this.context);
        from.inflate(R.layout.view_recommend_match_activity, this, true);
    }

    /**
     * The title is bound even when the list is empty. Only the first hot activity is used, and an
     * empty list leaves the image, click handler and text untouched.
     */
    public final void bindData(@Nullable LifecycleOwner lifecycleOwner, @NotNull DiscoverData discoverData) {
        RecommendTopTitleView recommendTopTitleView = (RecommendTopTitleView) findCachedView(R.id.matchTitleView);
        if (recommendTopTitleView != null) {
            recommendTopTitleView.bindTitle(discoverData.data_title, discoverData.jump_text, discoverData.jump_type, discoverData.jump_data, "赛事活动");
        }
        ArrayList<DiscoverHotActivity> hotActivityList = discoverData.hot_activity;
        if (ListUtils.isEmpty(hotActivityList)) {
            return;
        }
        Context mContext = this.context;
        if (mContext != null) {
            String imgUrl = hotActivityList.get(0).getImg_url();
            // A null image address becomes the empty string; the bitmap comes back later through
            // applyBitmap.
            GlideImageEngine.getInstance().loadBitmap(mContext, imgUrl == null ? "" : imgUrl, bitmap -> applyBitmap(bitmap));
        }
        RadiuImageView radiuImageView = (RadiuImageView) findCachedView(R.id.matchActivityImage);
        if (radiuImageView != null) {
            // The listener reads element 0 of the list when clicked, not when bound.
            radiuImageView.setOnClickListener(v -> AppRouter.handleBannerJump(this.context,
                    hotActivityList.get(0).getJump_type(), hotActivityList.get(0).getJump_data()));
        }
        TextView textView = (TextView) findCachedView(R.id.matchActivityTitle);
        if (textView != null) {
            textView.setText(hotActivityList.get(0).getTitle());
        }
    }

    /**
     * A null bitmap leaves whatever image is already shown in place.
     */
    private final void applyBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            RadiuImageView imageView = (RadiuImageView) findCachedView(R.id.matchActivityImage);
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
