package com.qihoo.wargame.bean.market

import androidx.annotation.Keep

/**
 * 商品列表
 */
@Keep
data class MarketListContent(
    val cate_ext: List<Any>,
    val list: ArrayList<ProductInfo> = arrayListOf(),
    val page_info: PageInfo ?= null,
    val server_time: Long,
    val veSelected: List<Any>,
    val veSelects: List<Any>
)
