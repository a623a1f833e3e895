/*
 * Gson-mapped page of comment messages: the "count" value from the response alongside the "data"
 * list of MyMessageInfo entries.
 */
package com.qihoo.wargame.uimodule.comment.msg;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

import java.util.List;

@Keep
public class MyMessageParentBean extends BaseModel {
    @SerializedName("count")
    public int count;
    @SerializedName("data")
    public List<MyMessageInfo> data;
}
