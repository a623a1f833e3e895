/*
 * Holds one page of community messages from a paged list response. The outer class carries the
 * paging fields, and each entry in pageData is a BeanMessage with optional nested parent user and
 * parent post records. Every field is nullable and has a default, so a missing value leaves null,
 * an empty string or zero. The androidx Keep annotations stop code shrinking from removing or
 * renaming these classes.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage

/**
 * totalCount and totalPage default to 0, while the other paging fields default to null.
 */
@Keep
data class BeanCommunityMessageList(
    var currentPage: Int? = null,
    var firstPageUrl: String? = null,
    var nextPageUrl: String? = null,
    var pageData: ArrayList<BeanMessage>? = null,
    var pageLength: Int? = null,
    var perPage: Int? = null,
    var prePageUrl: String? = null,
    var totalCount: Int? = 0,
    var totalPage: Int? = 0
) {
    /**
     * The fields from content onward are val, so they can only be set at construction or through
     * copy().
     */
    @Keep
    data class BeanMessage(
        var createdAt: String? = "",
        var id: String? = "",
        var isFirst: Boolean? = null,
        var isReal: Boolean? = null,
        var isReply: Int? = null,
        var postContent: String? = null,
        var postCreatedAt: String? = null,
        var postId: String? = "",
        var readAt: String? = null,
        var replyPostId: String? = "",
        var replyPostUserName: Any? = null,
        var threadCreatedAt: String? = null,
        var threadId: String? = null,
        var threadIsApproved: Int? = null,
        var threadNickname: String? = null,
        var threadTitle: String? = null,
        var threadUserAvatar: String? = null,
        var threadUserGroups: String? = null,
        var threadUserNickname: String? = null,
        var threadUsername: String? = null,
        var type: String? = null,
        var nickName: String? = "",
        var userAppAvatar: String? = "",
        var userId: String? = null,
        var parentUser: ParentUser? = null,
        var parentPost: ParentPost? = null,

        val content:String? = "",
        val parentimages: ArrayList<BeanImage>? = ArrayList(),
        val parentcontent:String? = "",
        val toast: String? = "",

        val replyPostContent: String? = "",
        val comment_id: String? = "",
        val replyPostUserId: String? = "",
        val sendUserIsAi: String? = null,
    ) {

        /**
         * A message counts as deleted only when toast holds text. Both null and "" give false.
         */
        fun hasDelete(): Boolean {
            return !toast.isNullOrEmpty()
        }

        /**
         * isFirst is nullable, so comparing it with true turns both null and false into false.
         */
        fun isOperatePost(): Boolean {
            return isFirst == true
        }

        @Keep
        data class User(
            var appAvatar: String? = null,
            var avatar: String? = null,
            var id: Int? = null,
            var isReal: Boolean? = null,
            var nickname: String? = null,
            var realname: String? = null
        )

        @Keep
        data class ParentPost(
            var content: String? = null,
            var id: Int? = null,
            var is_comment: Boolean? = null,
            var is_first: Boolean? = null,
            var thread_id: Int? = null,
            var user_id: Int? = null,
            var isFirst: Boolean? = null
        )

        /**
         * is_ai is a string that defaults to "0", not a Boolean.
         */
        @Keep
        data class ParentUser(
            var appAvatar: String? = null,
            var appTags: Any? = null,
            var id: Int? = null,
            var nickname: String? = "",
            var is_ai: String? = "0"
        )
    }
}
