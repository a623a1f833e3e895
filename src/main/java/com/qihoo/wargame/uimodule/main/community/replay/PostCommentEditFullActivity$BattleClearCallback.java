/*
 * Clears the battle attached to a comment in PostCommentEditFullActivity. When invoked, it removes
 * the battle data from the controller's extra info and empties the container it was given.
 * BattleSelectCallback creates one for each selected battle and hands it to
 * PublishBattleDataView.bindData.
 */
package com.qihoo.wargame.uimodule.main.community.replay;

import android.view.ViewGroup;

import com.qihoo.wargame.uimodule.main.community.bean.BeanMoreExtraInfo;
import com.qihoo.wargame.view.CornerRelativeLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PostCommentEditFullActivity$BattleClearCallback extends Lambda implements Function0 {
    public final PostCommentEditFullActivity activity;
    public final CornerRelativeLayout layout;

    public PostCommentEditFullActivity$BattleClearCallback(PostCommentEditFullActivity postCommentEditActivity, CornerRelativeLayout layout) {
        super(0);
        activity = postCommentEditActivity;
        this.layout = layout;
    }

    @Override
    public Object invoke() {
        clearBattle();
        return Unit.INSTANCE;
    }

    /**
     * Each step skips null: missing extra info leaves the data as it is, and a null layout leaves
     * the views on screen.
     */
    public final void clearBattle() {
        BeanMoreExtraInfo extraInfo = PostCommentEditFullActivity.access$getController(activity).getExtraInfo();
        if (extraInfo != null) {
            extraInfo.setBattleData(null);
        }
        ViewGroup viewGroup = layout;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
    }

}
