/*
 * One pushed message as a BaseModel; content_picket holds an optional BeanPicket, and
 * isPicketMessage tests the sender's role.
 */
package com.qihoo.wargame.uimodule.main.me.message.bean

import androidx.annotation.Keep
import com.qihoo.wargame.httpwork.BaseModel

@Keep
data class BeanPushMessage(
    val _id: String,
    val content: String,
    val ctime: String? = "",
    val img: String? = "",
    val jump_data: String,
    val jump_type: String,
    val sys_user_id: String,
    val title: String,
    val utime: String,
    // # 纠察消息 picket
    val sys_user_role: String,
    // # 申诉纠察消息内容
    val content_picket: BeanPicket? = null
) : BaseModel() {
    fun isPicketMessage(): Boolean {
        // Exact, case-sensitive match, so any other role value gives false.
        return sys_user_role == "picket"
    }
}
