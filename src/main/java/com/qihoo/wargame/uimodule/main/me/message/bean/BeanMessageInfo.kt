/*
 * Holds one message record with its reply target, parent content, images and optional linked ship,
 * master, news or community data, with nearly every field nullable or defaulted. Its checks read
 * only comment_type and toast, so the other fields never affect them.
 */
package com.qihoo.wargame.uimodule.main.me.message.bean

import android.text.TextUtils
import androidx.annotation.Keep
import com.qihoo.wargame.httpwork.BaseModel
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage
import com.qihoo.wargame.uimodule.comment.msg.MyMessageInfo
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityMessageList

@Keep
data class BeanMessageInfo (
    val _id: String? = "",
    val comment_id: String? = "",
    val content: String? = "",
    val ctime: String? = "",
    val nick_name: String? = "",
    val owner_user_id: String? = "",
    val type: String? = "",
    val user_id: String? = "",
    val parent_id: String = "",
    val parentcontent: String = "",
    val parentimages: java.util.ArrayList<BeanImage>? = java.util.ArrayList(),
    val images: java.util.ArrayList<BeanImage>? = java.util.ArrayList(),
    val reply_to_nick_name: String = "",
    val reply_to_user_id: String,
    val master_id:String? = null,
    val state: String? = null,
    val ship_info:MyMessageInfo.TankModel? = null,
    val master_info: MyMessageInfo.MasterInfo? = null,
    val news_info: MyMessageInfo.NewsModel? = null,
    val comment_type: String? = null,
    val ref_id:String? = "",
    val toast:String? = null,
    val face_url:String? = "",
    val reply_to_user_faceurl:String? = "",
    val ref_info:BeanCommunityMessageList.BeanMessage? = null
): BaseModel(){
    /**
     * Any non-empty value other than "ship" counts, so "news" or an unknown value gives true,
     * while null or "" gives false.
     */
    fun isNewsCommentType() : Boolean {
        return !TextUtils.isEmpty(comment_type) && comment_type != "ship";
    }

    /**
     * Only the exact value "news" gives true. Null or "" returns false before the comparison.
     */
    fun isNewsType() : Boolean {
        return if (TextUtils.isEmpty(comment_type)) false else(comment_type == "news");
    }

    fun getCommentType(): String? {
        return comment_type
    }

    /**
     * Gives true when toast holds any text at all. Both null and "" give false.
     */
    fun hasDelete(): Boolean {
        return !toast.isNullOrEmpty()
    }
}
