/*
 * Describes a reply or comment: its text, attachments, ids of the post, reply and commenting user,
 * and optional battle data.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * isComment is nullable, so callers must handle null apart from false.
 */
@Keep
data class BeanCommunityReplyInfo(
    var attachments: ArrayList<Attachment> = ArrayList(),
    var commentPostId: String? = null,
    var content: String? = null,
    var id: String? = null,
    var isComment: Boolean? = null,
    var replyId: String? = null,
    var commentUserId: String? = null,
    var gamedata: BeanBattle30D? = null,
)
