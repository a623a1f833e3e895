/*
 * Holds one page of comments as parsed by Gson: the item list, the total as a string, and an
 * optional replied-to comment.
 */
package com.qihoo.wargame.uimodule.comment;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CommentBean extends BaseModel {
    @SerializedName("data")
    public List<CommentItemBean> data = new ArrayList<>();
    @SerializedName("count")
    public String count;
    public CommentItemBean replycomment;
}
