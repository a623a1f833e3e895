/*
 * Holds a community account's access and refresh tokens, expiry, user ids, avatar and status,
 * every field nullable and null by default.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BeanCommunityAccount(
    var accessToken: String? = null,
    var avatarUrl: String? = null,
    var expiresIn: Int? = null,
    var isMissNickname: Boolean? = null,
    var refreshToken: String? = null,
    var tokenType: String? = null,
    var uid: Int? = null,
    var userId: Int? = null,
    var userStatus: Int? = null
)
