/*
 * Holds three status strings; only PAY_SUCCESS may be omitted, and it defaults to empty.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep

@Keep
data class SatatusArr(
    val ORDER_EXPIRED: String,
    val PAY_INIT: String,
    val PAY_SUCCESS: String? = ""
)
