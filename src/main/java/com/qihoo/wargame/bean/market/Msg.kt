/*
 * Payment message with a code and optional untyped pay data.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep

@Keep
data class Msg(
    val code: String,
    val paydata: Any? = null
)
