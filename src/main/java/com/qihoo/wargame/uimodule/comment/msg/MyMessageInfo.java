/*
 * Gson-mapped model for one entry in the user's comment message list. It holds the comment's text,
 * author, reply target and state, plus nested info about the parent ("master") comment and about
 * the news item or ship the comment belongs to. All fields are Strings as delivered, even counts
 * and levels, and @Keep keeps their names for reflection-based parsing.
 */
package com.qihoo.wargame.uimodule.comment.msg;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

@Keep
public class MyMessageInfo extends BaseModel {
    @SerializedName("comment_type")
    public String comment_type;
    @SerializedName("_id")
    public String _id;
    @SerializedName("content")
    public String content;
    @SerializedName("ctime")
    public String ctime;
    @SerializedName("parent_id")
    public String parent_id;
    @SerializedName("nick_name")
    public String nick_name;
    @SerializedName("state")
    public String state;
    @SerializedName("master_id")
    public String master_id;
    @SerializedName("reply_to_nick_name")
    public String reply_to_nick_name;
    @SerializedName("master_info")
    public MasterInfo master_info;
    @SerializedName("news_info")
    public NewsModel news_info;
    @SerializedName("ship_info")
    public TankModel ship_info;

    /**
     * Returns true only when comment_type is exactly "news". Null or empty yields false, and any
     * other value, such as "ship", also yields false.
     */
    public boolean isNewsCommentType() {
        if (TextUtils.isEmpty(comment_type)) {
            return false;
        }
        return comment_type.equals("news");
    }

    @Keep
    public static class TankModel extends BaseModel {
        @SerializedName("ship_id")
        public String ship_id;
        @SerializedName("name")
        public String name;
        @SerializedName("type")
        public String type;
        @SerializedName("level")
        public String level;
        @SerializedName("country")
        public String country;
        @SerializedName("image")
        public String image;
        @SerializedName("commentcnt")
        public String commentcnt;
    }

    @Keep
    public static class NewsModel extends BaseModel {
        @SerializedName("url")
        public String url;
        @SerializedName("title")
        public String title;
        public String jumpType;
        public String jumpData;
    }

    @Keep
    public static class MasterInfo extends BaseModel {
        @SerializedName("nick_name")
        public String nick_name;
        @SerializedName("content")
        public String content;
    }
}
