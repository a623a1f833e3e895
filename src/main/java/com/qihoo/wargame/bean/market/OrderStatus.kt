/*
 * Holds one market order's details, with every value, including the amount and the times, kept as
 * a String.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep

/**
 * Only status is nullable, and it defaults to an empty string when omitted.
 */
@Keep
data class OrderStatus(
    val amount: String,
    val create_time: String,
    val expire_time: String,
    val game_id: String,
    val goods_count: String,
    val goods_id: String,
    val goods_name: String,
    val is_delivery: String,
    val notified_time: String,
    val order_id: String,
    val pay_channel: String,
    val pay_init_info: String,
    val product_code: String,
    val role_name: String,
    val status: String? = "",
)
