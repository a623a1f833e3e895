/*
 * Holds four required non-null strings: content, expire, expire_time and name.
 */
package com.qihoo.wargame.uimodule.main.me.message.bean

import androidx.annotation.Keep

@Keep
data class AwardInfo(
    val content: String,
    val expire: String,
    val expire_time: String,
    val name: String
)
