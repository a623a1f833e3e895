/*
 * Holds four required strings; none has a default value.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep

@Keep
data class PayDataBean(
    val angent_id: String,
    val channel_type: String,
    val inner_trade_code: String,
    val now_params: String
)
