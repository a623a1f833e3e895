package com.qihoo.wargame.bean.market

import androidx.annotation.Keep

/**
 * 查询订单
 */
@Keep
data class MarketQueryOrder(
    val deliveryArr: List<String>,
    val game_id: String,
    val order_s: ArrayList<OrderStatus> ?= null,
    val satatusArr: SatatusArr ?= null,
    val server_time: Int
)
