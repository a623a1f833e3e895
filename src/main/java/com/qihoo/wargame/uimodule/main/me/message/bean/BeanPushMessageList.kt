/*
 * A list of pushed messages: a count alongside the BeanPushMessage entries in data.
 */
package com.qihoo.wargame.uimodule.main.me.message.bean

import androidx.annotation.Keep
import com.qihoo.wargame.httpwork.BaseModel

@Keep
data class BeanPushMessageList(
    val count: Int,
    val data: List<BeanPushMessage>
) : BaseModel()
