/*
 * Another nullable description and enable flag pair, both null unless set.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class InsertArena(
    var desc: String? = null,
    var enable: Boolean? = null
)
