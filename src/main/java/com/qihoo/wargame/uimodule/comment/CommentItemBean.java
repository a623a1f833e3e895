/*
 * Models a single comment as mapped from JSON by Gson, with counts kept as strings, the viewer's
 * own vote flags, nested child comments, attached images and sort options. Fields without a
 * serialized name annotation, such as face_url, toast, second_comment_id and commentType, are
 * matched by their own field name or set by client code. Nested classes describe sort choices, the
 * poster's IP zone and a child-list response.
 */
package com.qihoo.wargame.uimodule.comment;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wargame.uimodule.comment.msg.MyMessageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class CommentItemBean extends BaseModel {
    @SerializedName("_id")
    public String _id;
    @SerializedName("ref_id")
    public String ref_id;
    @SerializedName("content")
    public String content;
    public String face_url;
    public String toast;
    @SerializedName("nick_name")
    public String nick_name;
    @SerializedName("score")
    public String score;
    @SerializedName("ctime")
    public String ctime;
    @SerializedName("agree_count")
    public String agree_count;
    @SerializedName("disagree_count")
    public String disagree_count;
    /**
     * Defaults to 1 when the key is absent from the JSON; Gson keeps field initializers here
     * because the class has a no-argument constructor.
     */
    @SerializedName("state")
    public int state = 1;
    /**
     * These ids hold an empty string rather than null when the server omits the key.
     */
    @SerializedName("parent_id")
    public String parent_id = "";
    @SerializedName("master_id")
    public String master_id = "";
    public String second_comment_id = "";
    @SerializedName("reply_count")
    public String reply_count;
    @SerializedName("reply_to_nick_name")
    public String reply_to_nick_name;

    @SerializedName("happy_count")
    public String happy_count;
    @SerializedName("agree")
    public boolean agree;
    @SerializedName("disagree")
    public boolean disagree;
    @SerializedName("happy")
    public boolean happy;
    @SerializedName("battle_count")
    public String battle_count;
    @SerializedName("wn8")
    public String wn8;

    @SerializedName("high_light")
    public boolean high_light;

    /**
     * Pre-built so ip_info.zone can be read when the key is missing; an explicit JSON null still
     * replaces it with null.
     */
    @SerializedName("ip_info")
    public IpInfo ip_info = new IpInfo();

    @SerializedName("childrencount")
    public int childrencount;

    @SerializedName("children")
    public ArrayList<CommentItemBean> children = new ArrayList<>();

    /**
     * Returns a boxed Boolean that is true only when commentType, a field declared below, equals
     * 4.
     */
    public Boolean isFourthCommentType() {
        return commentType == 4;
    }

    @SerializedName("off_cert")
    public boolean off_cert;

    @SerializedName("wgid")
    public String wgid;
    /**
     * Not annotated, so Gson fills it from a key named commentType if present; otherwise it stays
     * 0.
     */
    public int commentType = 0;
    @SerializedName("user_tags")
    public List<String> user_tags;
    @SerializedName("ship_info")
    public MyMessageInfo.TankModel ship_info;

    @SerializedName("images")
    public ArrayList<BeanImage> images = new ArrayList<>();

    @SerializedName("sort_type")
    public List<SortType> sort_type;

    @Keep
    public static class SortType implements Serializable {
        @SerializedName("sort_id")
        public String sort_id;
        @SerializedName("sort_name")
        public String sort_name;
        public int index;
    }

    @Keep
    public static class IpInfo implements Serializable {

        public String zone;
    }


    /**
     * Response shape for a child-comment list; children has no serialized name, so Gson matches it
     * by field name.
     */
    @Keep
    public static class CommentChildrenItemBean extends BaseModel {
        @SerializedName("wgid")
        public String wgid;
        @SerializedName("childrencount")
        public int childrencount;
        public List<CommentItemBean> children = new ArrayList<>();
    }


}
