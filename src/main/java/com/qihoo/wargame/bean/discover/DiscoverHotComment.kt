/*
 * Holds one hot comment record with nullable fields; _id and is_agree default to empty strings and
 * the others to null, and only is_agree is var, so it can change after construction.
 */
package com.qihoo.wargame.bean.discover

import androidx.annotation.Keep

@Keep
data class DiscoverHotComment(
    val _id: String? = "",
    val agree_count: Int? = null,
    val content: String?= null,
    val ctime: String?= null,
    val face_url: String?= null,
    val happy_count: Int? = null,
    val ip_info: IpInfo? = null,
    val jump_data: String?= null,
    val jump_type: String?= null,
    val nick_name: String? = null,
    val position: Int? = null,
    val ref_id: String? = null,
    val ship_info: ShipInfo? = null,
    val user_id: String?= null,
    var is_agree: String?= ""
)
