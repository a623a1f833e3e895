/*
 * Pairs required Params with an optional Url that defaults to null.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep

@Keep
data class PayData(
    val params: Params,
    val url: Url? = null
)
