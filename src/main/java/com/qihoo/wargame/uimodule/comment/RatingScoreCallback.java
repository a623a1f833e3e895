/*
 * Finishes CommentLoadCallback's logged-in path: on success the captured comment is bound through
 * handleCommentLoaded with the original flags, otherwise the no-network view is shown.
 */
package com.qihoo.wargame.uimodule.comment;

import com.qihoo.wargame.uimodule.main.wiki.comment.bean.TankRatingScoreModel;

import callback2.ResultCallback;

public class RatingScoreCallback implements ResultCallback<TankRatingScoreModel> {

    private final CommentItemBean bean;
    private final CommentLoadCallback commentLoadCallback;

    public RatingScoreCallback(CommentLoadCallback commentLoadCallback , CommentItemBean data){
        this.commentLoadCallback = commentLoadCallback;
        this.bean = data;
    }

    @Override
    public void onResult(boolean success, TankRatingScoreModel data) {
        if (success) {
            commentLoadCallback.activity.handleCommentLoaded(commentLoadCallback.showProgress , commentLoadCallback.keepSelection,bean);
        } else {
            // true forces the full no-network view even when sort tabs already exist.
            commentLoadCallback.activity.showNoNetView2(true);
        }
    }
}
