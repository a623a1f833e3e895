/*
 * Holds one pull-down entry: an image plus its jump type and data.
 */
package com.qihoo.wargame.sysinit.sysconfig

import androidx.annotation.Keep

@Keep
data class SysConfigPullDown(
    var image: String? = "",
    var jump_data: String? = "",
    var jump_type: String? = ""
)
