package com.ss.ugc.effectplatform.task

import androidx.annotation.Keep

/**
 * Version defaults to "0" when omitted, but it may still be set to null.
 */
@Keep
data class `FetchPanelEffectListTask$Version`(var version: String? = "0") {
    // Reports the short name of the type, without the owning task's prefix
    override fun toString(): String = "Version(version=$version)"
}
