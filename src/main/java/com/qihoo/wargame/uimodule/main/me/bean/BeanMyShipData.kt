/*
 * Bundles a Mine, a list of BeanCommonShip entries and a total string.
 */
package com.qihoo.wargame.uimodule.main.me.bean

import androidx.annotation.Keep

@Keep
data class BeanMyShipData(
    val mine: Mine? = null,
    val ships: List<BeanCommonShip>? = null,
    val total: String? = null
)
