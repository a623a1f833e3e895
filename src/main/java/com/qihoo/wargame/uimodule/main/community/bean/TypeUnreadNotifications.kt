package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * Unread notification counts keyed by notification type, as the server sends them.
 */
@Keep
class TypeUnreadNotifications : HashMap<String, Int?>()
