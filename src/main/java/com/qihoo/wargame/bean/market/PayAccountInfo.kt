/*
 * Holds game id and name, an optional token, and ZoneInfo entries.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep

@Keep
data class PayAccountInfo(
    val game_id: String,
    val game_name: String,
    val token: String? = null,
    val zone_info: ArrayList<ZoneInfo>
)
