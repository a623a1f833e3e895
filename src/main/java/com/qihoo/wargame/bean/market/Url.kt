/*
 * Pairs a required Boolean result with an optional Msg that is null when absent.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep

@Keep
data class Url(
    val msg: Msg? = null,
    val result: Boolean
)
