/*
 * Carries notification counts: a dialog count, a per-type breakdown and an unread total, each null
 * when absent.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BeanCommunityMessage(
    var dialogNotifications: Int? = null,
    var typeUnreadNotifications: TypeUnreadNotifications? = null,
    var unreadNotifications: Int? = null,
)
