/*
 * Wraps one nullable text field, left null when constructed without arguments.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class Content(
    var text: String? = null
)
