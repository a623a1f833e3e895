/*
 * Holds one page of topics with paging data: page numbers, counts and first, next and previous
 * page URLs.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BeanTopicList(
    var currentPage: Int? = 0,
    var firstPageUrl: String? = "",
    var nextPageUrl: String? = "",
    var pageData: ArrayList<BeanTopicInfo>? = arrayListOf(),
    var pageLength: Int? = 0,
    var perPage: Int? = 0,
    var prePageUrl: String? = "",
    var totalCount: Int? = 0,
    var totalPage: Int? = 0,
    var isNewTopic: Boolean? = false
)
