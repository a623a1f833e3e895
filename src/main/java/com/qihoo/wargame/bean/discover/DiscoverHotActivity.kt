/*
 * Holds one hot activity record; every field is nullable and defaults to null, so any subset of
 * values can be supplied.
 */
package com.qihoo.wargame.bean.discover

import androidx.annotation.Keep

@Keep
data class DiscoverHotActivity(
    val app_video_url: String? = null,
    val img_url: String? = null,
    val jump_data: String? = null,
    val jump_type: String? = null,
    val media_type: String? = null,
    val platform: String? = null,
    val position: Int? = null,
    val title: String? = null
)
