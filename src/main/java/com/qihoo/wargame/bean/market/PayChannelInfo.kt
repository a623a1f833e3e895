/*
 * Holds two optional PayData entries, each null unless given.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep

@Keep
data class PayChannelInfo(
    val MOBILE_ZFB: PayData? = null,
    val MOBILE_WEIXIN: PayData? = null
)
