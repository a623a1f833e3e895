/*
 * Holds one ship's stats for an account, with every field nullable and defaulted; the var fields
 * can be set after construction.
 */
package com.qihoo.wargame.uimodule.main.me.bean

import androidx.annotation.Keep

@Keep
data class BeanCommonShip(
    val battles: String? = null,
    val fame: String? = null,
    var ship_id: String? = "",
    val trend: Int? = null,
    var wiki: Wiki? = null,
    val wins: Int? = null,
    val wins_rate: String? = null,
    val wn8: String? = null,
    var accountId: String? = null,
    var fame_name: String? = null,
    var fame_color: String? = null,
    var shipDetail: BeanCommonShipDetail? =null
)
