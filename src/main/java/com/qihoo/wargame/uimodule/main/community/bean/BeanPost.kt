/*
 * Holds one community post as a flat, mutable record: category, content, author, timestamps,
 * pricing, location, topics and per-viewer flags such as like, favorite and stick. Every property
 * is nullable yet has a non-null default, so the class can be built with no arguments.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class, so its property names stay as
 * written. Defaults are false for flags, zero for numbers, empty strings and lists, fresh nested
 * objects, and plain Any() for group and paid.
 */
@Keep
data class BeanPost(
    var ability: Ability? = Ability(),
    var attachmentPrice: Int? = 0,
    var categoryId: Int? = 0,
    var categoryName: String? = "",
    var content: Content? = Content(),
    var createdAt: String? = "",
    var diffTime: String? = "",
    var displayTag: DisplayTag? = DisplayTag(),
    var freewords: Int? = 0,
    var group: Any? = Any(),
    var ipInfo: IpInfo? = IpInfo(),
    var isAnonymous: Boolean? = false,
    var isApproved: Int? = 0,
    var isDraft: Boolean? = false,
    var isFavorite: Boolean? = false,
    var isLike: Boolean? = false,
    var isReward: Boolean? = false,
    var isSite: Boolean? = false,
    var isStick: Boolean? = false,
    var issueAt: String? = "",
    var likeReward: LikeReward? = LikeReward(),
    var paid: Any? = Any(),
    var parentCategoryId: Int? = 0,
    var parentCategoryName: String? = "",
    var payType: Int? = 0,
    var position: Position? = Position(),
    var postId: String? = "",
    var price: Int? = 0,
    var threadId: String? = "",
    var title: String? = "",
    var topicId: Int? = 0,
    var topics: List<BeanTopicInfo>? = emptyList(),
    var updatedAt: String? = "",
    var user: UserX? = UserX(),
    var userId: Int? = 0,
    var userStickStatus: Boolean? = false,
    var viewCount: Int? = 0
)
