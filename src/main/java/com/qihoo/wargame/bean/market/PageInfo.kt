/*
 * Holds paging numbers: page number, page size and total.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep

/**
 * total is nullable and defaults to 0.
 */
@Keep
data class PageInfo(
    val page_num: Int,
    val pagesize: Int,
    val total: Int? = 0
)
