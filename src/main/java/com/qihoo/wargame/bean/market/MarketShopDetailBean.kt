package com.qihoo.wargame.bean.market

import androidx.annotation.Keep

/**
 * 商品详情
 */
@Keep
data class MarketShopDetailBean(
    val discount: Int,
    val product: ProductInfo,
    val server_time: Long ?= 0L,
    val tips: ArrayList<TipsDialog> ?= null
)
