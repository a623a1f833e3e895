/*
 * Pairs a type code with a rating summary and a comment item, so one list can hold rows of both
 * kinds.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.bean;

import androidx.annotation.Keep;

import com.qihoo.wargame.uimodule.comment.CommentItemBean;

@Keep
public class TankCommentWrapperItem {

    public int type;
    public TankRatingScoreModel ratingItem;
    public CommentItemBean commentItem;

}
