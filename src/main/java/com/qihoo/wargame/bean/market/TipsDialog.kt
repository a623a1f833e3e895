/*
 * Groups nine optional strings (images, title texts, description and jump data); it is
 * Serializable, and every field except match defaults to an empty string.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class TipsDialog(
    val match: String? = null,
    val type: String? = "",
    val bgimage: String? = "",
    val tipimg: String? = "",
    val tiptitle: String? = "",
    val tipsubtitle: String? = "",
    val tipdesc: String? = "",
    val jump: String? = "",
    val jumptype: String? = ""
) : Serializable
