/*
 * Routes a loaded comment detail to CommentSingleActivity: failures and null data go to the
 * no-network and empty views, and valid data reaches handleCommentLoaded either directly or, for
 * logged-in users, after a score request through RatingScoreCallback.
 */
package com.qihoo.wargame.uimodule.comment;

import android.text.TextUtils;
import android.view.View;

import app.comment.ui.CommentActionHelper;
import app.session.LoginManager;
import callback2.ResultCallback;

public class CommentLoadCallback implements ResultCallback<CommentItemBean> {
     final CommentSingleActivity activity;
     final boolean showProgress;
     final boolean keepSelection;

     public CommentLoadCallback(CommentSingleActivity activity, boolean showProgress, boolean keepSelection){
        this.activity = activity;
        this.showProgress = showProgress;
        this.keepSelection = keepSelection;
    }


    @Override
    public void onResult(boolean success, CommentItemBean data){
//      hide progress
        activity.hideProgress();
        if (!success) {
            activity.showNoNetView2(false);
            return;
        }
        // Success with null data means the response had no usable _id; passing false keeps an
        // already populated page and only shows the title bar.
        if (data == null) {
            activity.showEmptyState("", false);
            return;
        }
        activity.refreshView.resetLoadMore();
        activity.getTitleHelper().getTitleBarView().setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(data.nick_name)) {
            activity.getTitleHelper().setTitle(data.nick_name + "的评论");
        }
        // Any of these three state codes shows the message with true, which replaces the page even
        // when sort tabs exist.
        if (data.state == -3 || data.state == -2 ||  data.state == -9) {
            activity.showEmptyState("抱歉，该内容已不存在", true);
        } else {
            if (!LoginManager.getInstance().isLoggedIn()) {
                activity.handleCommentLoaded(showProgress ,keepSelection ,data);
                return;
            }
            // The score value is never read; only the request's success decides between binding
            // the comment and the no-network view.
            CommentActionHelper.getScore(activity.getContext(), data.ref_id,new RatingScoreCallback(this,data));
        }
    }

}
