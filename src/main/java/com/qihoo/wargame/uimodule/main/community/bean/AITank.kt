/*
 * Pairs a BotInfo with a flag saying whether it is enabled.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class AITank(
    val botInfo: BotInfo,
    val enable: Boolean
)
