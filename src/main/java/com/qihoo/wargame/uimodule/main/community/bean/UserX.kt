/*
 * Holds one community user's profile counts, follow and real-name flags, and identity fields;
 * every property is nullable and defaults to null when a value is absent.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * Keep stops minification from removing or renaming this class, so its property names stay usable
 * by name at runtime.
 */
@Keep
data class UserX(
    var appAvatar: String? = null,
    var fansCount: Int? = null,
    var followCount: Int? = null,
    var isFollow: Boolean? = null,
    var isRealName: Boolean? = null,
    var joinedAt: String? = null,
    var likedCount: Int? = null,
    var nickname: String? = null,
    var questionCount: Int? = null,
    var threadCount: Int? = null,
    var userId: Int? = null
)
