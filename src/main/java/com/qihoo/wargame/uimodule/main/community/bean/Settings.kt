/*
 * Holds a nullable face URL and tag list, which defaults to empty, not null.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * Keeps this class and its members from being removed or renamed by code shrinking.
 */
@Keep
data class Settings(
    val face_url: String? = null,
    val tags: MutableList<String>? = ArrayList()
)
