/*
 * Holds jumpData and jumpType as non-null strings with no defaults, so both are required.
 */
package com.qihoo.wargame.uimodule.main.me.main.bean

import androidx.annotation.Keep

@Keep
data class MyNft(
    val jumpData: String,
    val jumpType: String
)
