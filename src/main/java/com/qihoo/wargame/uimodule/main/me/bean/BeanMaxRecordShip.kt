/*
 * Holds a named, typed Int record with its Wiki; name and type default empty.
 */
package com.qihoo.wargame.uimodule.main.me.bean

import androidx.annotation.Keep

@Keep
data class BeanMaxRecordShip(
    val name: String? = "",
    val type: String? = "",
    val value: Int? = null,
    val wiki: Wiki? = null
)
