/*
 * Handles a tap on a comment row's happy icon, in the same way as the agree handler. Logged-out
 * users go to login, and a blocked comment is ignored. Otherwise the icon, count and bean flip and
 * a toggle request is sent. Cancelling broadcasts the bean immediately. Adding starts the like
 * animation, whose HappyResultCallback later broadcasts the bean, before the toggle request is
 * sent.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.wargame.uimodule.comment.CommentItemBean;

import app.router.AppRouter;

import app.session.LoginManager;

import app.route.AppUtils;

import app.comment.ui.CommentActionHelper;

public class HappyClickListener implements View.OnClickListener {
    /**
     * Holds the row view, bean and position captured at bind time; the bean is mutated directly so
     * the broadcast carries the new state.
     */
    final TankCommentItemView itemView;
    final CommentItemBean bean;
    final int position;
    public HappyClickListener(TankCommentItemView itemView, CommentItemBean bean, int position) {
        this.itemView=itemView;
        this.bean=bean;
        this.position=position;
    }

    @Override
    public void onClick(View v) {
        if (!LoginManager.getInstance().isLoggedIn()){
            AppRouter.openLogin(TankCommentItemView.contextOf(itemView));
        }else{
            //已登录
            if (CommentActionHelper.isCommentBlocked(bean.ref_id,4)) {
                return;
            }
            // A tag of "1" means the happy icon is active now, so the negation of that check
            // becomes the new state everywhere below.
            String stateTag= (String) TankCommentItemView.getDouImageOf(itemView).getTag();
            TankCommentItemView.callSetActionState(itemView,TankCommentItemView.getDouImageOf(itemView),!"1".equals(stateTag),"3");

            //可以动态更新快数目量的赞和逗乐
            String countText = TankCommentItemView.callSetActionText(itemView,true,TankCommentItemView.getDouTitleOf(itemView),bean.happy_count,!"1".equals(stateTag));
            bean.happy = !"1".equals(stateTag);
            // If the helper returns no text, the bean keeps its previous happy_count.
            if (!TextUtils.isEmpty(countText)){
                bean.happy_count = countText;
            }
            if ("1".equals(stateTag)){
                //当前在赞上
                //取消点赞
                CommentActionHelper.toggleDislike(TankCommentItemView.contextOf(itemView),bean._id,"3",null);
                //调用提赞敲上报
                TankCommentItemView.callNotifyCommentChanged(itemView,position,bean);
            }else{
                //感谢
                CommentActionHelper.playLikeAnimation(TankCommentItemView.getDouImageOf(itemView),"3",new HappyResultCallback(this));
                CommentActionHelper.toggleLike(TankCommentItemView.contextOf(itemView),bean._id,"3",null);
            }
            // Vibrates for 50 ms after either branch.
            AppUtils.vibrate(TankCommentItemView.contextOf(itemView),50);
        }
    }
}
