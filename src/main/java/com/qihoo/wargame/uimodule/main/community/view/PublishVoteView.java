/*
 * Shows a vote's options inside a LinearLayout built from layout_publish_vote_view, with one
 * inflated row per subitem of a BeanVote.Body. setData clears the rows and rebuilds them, and it
 * wires a delete icon to the registered OnDeleteClickListener. It also wires an edit icon that
 * serializes the whole Body to JSON and opens the vote form URL with that JSON embedded. Child
 * views are found through a per-instance id cache.
 */
package com.qihoo.wargame.uimodule.main.community.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.qihoo.wargame.uimodule.main.community.bean.BeanVote;
import com.qihoo.wg.wows.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.upload.ApiConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.router.AppRouter;
import app.route.AppUtils;
import app.route.GsonUtil;
import app.route.ListUtils;
import app.route.Logger;

public final class PublishVoteView extends LinearLayout {
    @NotNull
    public Context context;
    @Nullable
    public OnDeleteClickListener listener;

    public interface OnDeleteClickListener {
        void onDelete();
    }

    public final void setListener(@Nullable OnDeleteClickListener listener){
        this.listener = listener;
    }

    /**
     * Only found views are stored and none are removed, so ll_vote is searched for once and then
     * reused.
     */
    @NotNull
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();

    // Looks up a child view by id and caches it for later calls.
    @Nullable
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> map = this._$_findViewCache;
        View view = map.get(Integer.valueOf(id));
        if (view == null) {
            View foundView = findViewById(id);
            if (foundView != null) {
                map.put(Integer.valueOf(id), foundView);
                view = foundView;
            } else {
                view = null;
            }
        }
        return view;
    }
    public  PublishVoteView(@NotNull Context mContext) {
        this(mContext,null,0);
    }
    public  PublishVoteView(@NotNull Context mContext, @Nullable AttributeSet attrs) {
        this(mContext,attrs,0);
    }
    /**
     * All constructors end here, and the layout is inflated before any setData call.
     */
    public  PublishVoteView(@NotNull Context mContext, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.context = mContext;
        inflateLayout();
    }
    public final void inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.layout_publish_vote_view, this, true);
    }

    public final void setData(@Nullable BeanVote.Body data) {
        // A null Body or an empty subitem list returns before the listeners are wired and before
        // rows are cleared, so whatever an earlier call showed stays on screen.
        if (data == null || ListUtils.isEmpty(data.getSubitems())){
            return ;
        }
        ((ImageView) findViewById(R.id.iv_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onDelete();
                }
            }
        });
        ((ImageView) findViewById(R.id.iv_edit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ActivityCompatHelper.assertValidRequest(context)) {
                    return;
                }
                // The JSON captures the Body passed to this setData call, with every field, not
                // only the subitems.
                String gsonString = GsonUtil.toJsonString(data);
                Logger.logDebug("PublishVoteView",gsonString);
                // The URL template holds an "XXX" placeholder for the vote JSON.
                String distUrl = ApiConfig.COMMUNITY_VOTEFORM.replace("XXX", Uri.encode(gsonString));
                AppRouter.open(context, distUrl);
            }
        });
        LinearLayout llVote = (LinearLayout) _$_findCachedViewById(R.id.ll_vote);
        // Removing the old rows first means a repeated setData call replaces the list instead of
        // appending to it.
        if(llVote != null)
            llVote.removeAllViews();

        // One params object, full width with a 2dp bottom margin that separates the rows, is
        // applied to every row.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, AppUtils.dpToPx(2.0F));
        if (data.getSubitems() != null) {
            for (BeanVote.Subitem subitem: data.getSubitems()) {
                View view = View.inflate(context, R.layout.item_publish_vote_view, null);
                view.setLayoutParams(layoutParams);
                TextView tvVoteName = view.findViewById(R.id.tv_vote_name);
                // A null subitem still adds a row, with null text.
                tvVoteName.setText(subitem == null ? null : subitem.getContent());
                LinearLayout llVote1 = (LinearLayout) _$_findCachedViewById(R.id.ll_vote);
                if(llVote1!= null)
                    llVote1.addView(view);
            }
        }
    }

}
