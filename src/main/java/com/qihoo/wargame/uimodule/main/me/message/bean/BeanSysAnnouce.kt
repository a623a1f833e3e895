/*
 * Holds one system announcement as a data class extending BaseModel; all properties are read-only
 * except unreadCount and utime, which are vars and can change after construction.
 */
package com.qihoo.wargame.uimodule.main.me.message.bean

import androidx.annotation.Keep
import com.qihoo.wargame.httpwork.BaseModel

@Keep
data class BeanSysAnnouce(
    val _id: String,
    val content: String,
    val ctime: String,
    val img: String,
    val headimg: String,
    val jump_data: String,
    val jump_type: String,
    val name: String,
    val role: String,
    val sys_user_id: String,
    val title: String,
    var unreadCount: Int,
    var utime: String) : BaseModel()
