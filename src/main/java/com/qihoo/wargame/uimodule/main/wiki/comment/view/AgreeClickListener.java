/*
 * Handles a tap on a comment row's agree icon. Logged-out users are sent to login, and a blocked
 * comment is ignored. Otherwise the icon and count flip, the bean is updated in place and a toggle
 * request is sent. When cancelling, the bean is broadcast at once. When adding, the like animation
 * runs and AgreeResultCallback broadcasts the bean afterwards.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.wargame.uimodule.comment.CommentItemBean;

import app.router.AppRouter;

import app.session.LoginManager;

import app.route.AppUtils;

import app.comment.ui.CommentActionHelper;

public class AgreeClickListener implements View.OnClickListener {
    /**
     * Holds the row view, bound bean and list position captured when setData builds this listener;
     * the bean is changed in place.
     */
    final TankCommentItemView itemView;
    final CommentItemBean bean;
    final int position;
    public AgreeClickListener(TankCommentItemView itemView, CommentItemBean bean, int position) {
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
            // A tag of "1" marks the icon as active, so !"1".equals(stateTag) is the new state
            // used for the icon, the count and the bean.
            String stateTag= (String) TankCommentItemView.getZanImageOf(itemView).getTag();
            TankCommentItemView.callSetActionState(itemView,TankCommentItemView.getZanImageOf(itemView),!"1".equals(stateTag),"1");

            //可以动态更新快数目量的赞和逗乐
            String countText    = TankCommentItemView.callSetActionText(itemView,true,TankCommentItemView.getZanTitleOf(itemView),bean.agree_count,!"1".equals(stateTag));
            bean.agree = !"1".equals(stateTag);
            // An empty count string leaves the bean's previous agree_count unchanged.
            if (!TextUtils.isEmpty(countText)){
                bean.agree_count = countText;
            }
            if ("1".equals(stateTag)){
                //当前在赞上
                //取消点赞
                CommentActionHelper.toggleDislike(TankCommentItemView.contextOf(itemView),bean._id,"1",null);
                //调用提赞敲上报
                TankCommentItemView.callNotifyCommentChanged(itemView,position,bean);
            }else{
                //点在踩
                //切到点赞
                CommentActionHelper.toggleLike(TankCommentItemView.contextOf(itemView),bean._id,"1",null);
                CommentActionHelper.playLikeAnimation(TankCommentItemView.getZanImageOf(itemView),"1",new AgreeResultCallback(this));
            }
            // A short 50 ms vibration follows every toggle, after the request has started.
            AppUtils.vibrate(TankCommentItemView.contextOf(itemView),50);
        }
    }
}
