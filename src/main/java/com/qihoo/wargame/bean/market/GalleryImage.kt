/*
 * Serializable gallery entry pairing a preview image URL with its full-size URL.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class GalleryImage(
    val preview_url: String,
    val url: String
): Serializable
