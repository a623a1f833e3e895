package com.ss.ugc.effectplatform.task

import androidx.annotation.Keep

/**
 * Kept from shrinking and renaming, so the field names stay as declared at runtime.
 */
@Keep
data class `FetchCategoryEffectTask$CategoryVersion`(val version: String, val cursor: Int, val sorting_position: Int) {
    // Reports the short name of the type, without the owning task's prefix
    override fun toString(): String =
        "CategoryVersion(version=$version, cursor=$cursor, sorting_position=$sorting_position)"
}
