package com.qihoo.wargame.bean.discover

import androidx.annotation.Keep

/**
 * Description : 标题
 */
@Keep
data class BattleTitle(
    val arenaEndTimeStr: String,
    val jump_data: String,
    val jump_text: String,
    val jump_type: String
)
