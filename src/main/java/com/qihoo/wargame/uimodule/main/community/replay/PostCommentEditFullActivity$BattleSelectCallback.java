/*
 * Receives the battle picked after PostCommentEditFullActivity calls loadBattleInfo, and keeps the
 * controller's extra info and the screen in step with that pick. A non-null pick is stored as
 * battle data and shown in a new PublishBattleDataView, which becomes the only child of the
 * binding's cornerLayout. A null pick only clears the stored battle data. The layout captured in
 * onCreate is passed on to a BattleClearCallback, so the view's clear action empties that same
 * container.
 */
package com.qihoo.wargame.uimodule.main.community.replay;

import android.view.ViewGroup;

import app.binding.RelativeCommentTitleBinding;

import com.qihoo.wargame.uimodule.main.community.bean.BeanBattleInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanMoreExtraInfo;
import com.qihoo.wargame.uimodule.main.community.view.PublishBattleDataView;
import com.qihoo.wargame.view.CornerRelativeLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.Nullable;

public final class PostCommentEditFullActivity$BattleSelectCallback extends Lambda implements Function1 {
    public final PostCommentEditFullActivity activity;
    public final CornerRelativeLayout layout;


    public PostCommentEditFullActivity$BattleSelectCallback(PostCommentEditFullActivity postCommentEditActivity, CornerRelativeLayout layout) {
        super(1);
        this.activity = postCommentEditActivity;
        this.layout = layout;
    }


    public final void onBattleSelected(@Nullable BeanBattleInfo beanBattleInfo) {
        // A null pick only clears the stored battle data.
        if (beanBattleInfo == null) {
            BeanMoreExtraInfo extraInfo = PostCommentEditFullActivity.access$getController(activity).getExtraInfo();
            if (extraInfo != null) {
                extraInfo.setBattleData(null);
            }
        } else {
            // A new view is built for every selection. Earlier children are removed from
            // battleContainer before it is added.
            PublishBattleDataView battleView = new PublishBattleDataView(activity, null, 0, 6, null);
            BeanMoreExtraInfo extraInfo = PostCommentEditFullActivity.access$getController(activity).getExtraInfo();
            if (extraInfo != null) {
                extraInfo.setBattleData(beanBattleInfo);
            }
            // The clear callback receives the same activity and layout, so the shown view can drop
            // both the data and itself.
            battleView.bindData(beanBattleInfo, new PostCommentEditFullActivity$BattleClearCallback(activity, layout));
            RelativeCommentTitleBinding binding = PostCommentEditFullActivity.access$getBinding$p(activity);
            if (binding != null) {
                ViewGroup layout = binding.cornerLayout;
                if (layout != null) {
                    layout.removeAllViews();
                    layout.addView(battleView);
                }
            }
        }
    }

    @Override
    public Object invoke(Object object) {
        // Casts the argument to BeanBattleInfo; null passes the cast and reaches the clearing
        // branch.
        onBattleSelected((BeanBattleInfo) object);
        return Unit.INSTANCE;
    }

}
