/*
 * Describes one package content entry, and being Serializable lets it pass through Java
 * serialization.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Only nation may be omitted, and it defaults to null.
 */
@Keep
data class PackageContent(
    val content: String,
    val level: String,
    val nation: String? = null,
    val preLabel: String,
    val showType: String,
    val type: String,
    val vehicleId: String
) :Serializable
