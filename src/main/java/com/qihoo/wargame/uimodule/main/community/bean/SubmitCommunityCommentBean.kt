package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage
import java.io.Serializable

/**
 * What the comment editor submits and hands between screens (as an Intent extra): the target
 * (id, replyId, commentPostId, commentUserId), the text and pictures written, whether a web page
 * asked for it (isJsSubmit), and whether it comments on a post (isComment; the message center's reply).
 * reserved1 and reserved2 are set and read by no caller.
 */
@Keep
data class SubmitCommunityCommentBean(
    var id: String? = null,
    var commentMessage: String? = null,
    var commentImages: ArrayList<BeanImage>? = null,
    var commentPostId: String? = null,
    var commentUserId: String? = null,
    var replyId: String? = null,
    var reserved1: String? = null,
    var reserved2: String? = null,
    var isJsSubmit: Boolean? = null,
    var isComment: Boolean? = null,
) : Serializable
