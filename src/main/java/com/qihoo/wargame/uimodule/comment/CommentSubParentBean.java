/*
 * Wraps a single comment item found under the data key of a response.
 */
package com.qihoo.wargame.uimodule.comment;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

@Keep
public class CommentSubParentBean extends BaseModel {
    @SerializedName("data")
    public CommentItemBean data ;
}
