/*
 * Holds one page of posts with its paging numbers, totals and the first, next and previous page
 * URLs.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * Every field is nullable but defaults to zero, empty text or an empty list.
 */
@Keep
data class BeanPostInfo(
    var currentPage: Int? = 0,
    var firstPageUrl: String? = "",
    var nextPageUrl: String? = "",
    var pageData: ArrayList<BeanPost>? = arrayListOf(),
    var pageLength: Int? = 0,
    var perPage:Int? = 0,
    var prePageUrl: String? = "",
    var totalCount: Int? = 0,
    var totalPage: Int? = 0
)
