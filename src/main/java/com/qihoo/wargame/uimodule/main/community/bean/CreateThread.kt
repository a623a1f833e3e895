/*
 * Pairs a nullable description with a nullable enable flag, both null by default.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class CreateThread(
    var desc: String? = null,
    var enable: Boolean? = null
)
