/*
 * Same shape as CreateThread: a nullable description and enable flag, defaulting to null.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class Insert30dayData(
    var desc: String? = null,
    var enable: Boolean? = null
)
