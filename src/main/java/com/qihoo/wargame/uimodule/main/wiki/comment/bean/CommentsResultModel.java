/*
 * Gson-mapped page of comments: a total, a list of comment items, and an optional nested result of
 * the same shape.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.uimodule.comment.CommentItemBean;

import java.util.List;

@Keep
public class CommentsResultModel {

    @SerializedName("data")
    public List<CommentItemBean> data;
    @SerializedName("count")
    public int count;
    /**
     * Same type as its parent, so one response can carry a second comment list next to the main
     * one.
     */
    public CommentsResultModel ai_comment;

    /**
     * True both when data is absent and when it is empty, so callers need no separate null check.
     */
    public boolean isEmptyList() {
        return data == null || data.isEmpty();
    }
}
