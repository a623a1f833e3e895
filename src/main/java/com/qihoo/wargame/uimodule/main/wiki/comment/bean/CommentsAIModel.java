/*
 * Gson-mapped payload that pairs a comment total with its list of comment items.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.uimodule.comment.CommentItemBean;

import java.util.List;

@Keep
public class CommentsAIModel {

    @SerializedName("count")
    public int count;

    @SerializedName("data")
    public List<CommentItemBean> data;
}
