/*
 * Serializable pair of a link URL and its display text.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Benefits(
    val url: String,
    val text: String
): Serializable
