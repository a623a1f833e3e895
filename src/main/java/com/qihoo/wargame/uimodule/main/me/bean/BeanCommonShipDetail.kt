/*
 * Pairs two ShipInfo values, shipinfo and shipavg, with a mine string.
 */
package com.qihoo.wargame.uimodule.main.me.bean

import androidx.annotation.Keep

@Keep
data class BeanCommonShipDetail(
    val shipinfo: ShipInfo? = null,
    val shipavg: ShipInfo? = null,
    val mine: String? = null
)
