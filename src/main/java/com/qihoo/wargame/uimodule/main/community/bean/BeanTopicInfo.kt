/*
 * Describes one topic: its text, author, icon, recommendation and hot flags, view and thread
 * counts, and its thread list.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * Unlike the other fields, isSearchType and isNewTopic cannot be null and default to false.
 */
@Keep
data class BeanTopicInfo(
    var content: String? = "",
    var nickname: String? = "",
    var recommended: Boolean? = false,
    var recommendedAt: String? = "",
    var hotFlag: Boolean? = false,
    var threadCount: Int? = 0,
    var threads: List<Thread>? = emptyList(),
    var icon: String? = "",
    var topicId: String? = "",
    var userId: Int? = 0,
    var viewCount: Int? = 0,
    var isSearchType:Boolean=false,
    var isNewTopic:Boolean=false
)
