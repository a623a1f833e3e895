/*
 * Immutable holder for one wiki record; every property is nullable with a default, so an instance
 * can be built from any subset of fields.
 */
package com.qihoo.wargame.uimodule.main.me.bean

import androidx.annotation.Keep
import com.qihoo.wargame.bean.VBattleWikiInfo

@Keep
data class Wiki(
    val armodel: String? = null,
    val arurl: String? = null,
    val country: String? = null,
    val description: String? = null,
    val images: VBattleWikiInfo.ShipImage? = null,
    val name: String? = "",
    val nation: String? = null,
    val price_credit: Int? = null,
    val price_gold: Int? = null,
    val ship_id: String? = "",
    val tier: Int? = null,
    val type: String? = null,
    val vlevel: String? = null,
    val wn8max: String? = null,
    val vtype: String? = null,
    val view_deny: String? = null
)
