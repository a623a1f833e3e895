/*
 * Pairs a bot's name with its integer uid; neither may be null.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BotInfo(
    val name: String,
    val uid: Int
)
