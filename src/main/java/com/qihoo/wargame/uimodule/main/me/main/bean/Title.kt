/*
 * Holds one nullable Int, is_anchor, which is zero when the value is omitted.
 */
package com.qihoo.wargame.uimodule.main.me.main.bean

import androidx.annotation.Keep

@Keep
data class Title(
        val is_anchor: Int? = 0
)
