/*
 * Five nullable flags; isRedPack and isReward are typed Any rather than Boolean, so they accept
 * any value.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class DisplayTag(
    var isEssence: Boolean? = null,
    var isPrice: Boolean? = null,
    var isRedPack: Any? = null,
    var isReward: Any? = null,
    var isVote: Boolean? = null
)
