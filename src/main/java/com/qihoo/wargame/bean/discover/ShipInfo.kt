package com.qihoo.wargame.bean.discover

import androidx.annotation.Keep

/**
 * Every field defaults to null; trailing comments show a sample value for each key.
 */
@Keep
data class ShipInfo(
    val country: String? = null,//":"REV",
    val image: String? = null,//":"ss-193",
    val level: String? = null,//":"Super Tier V",
    val name: String? = null,//":"Novik Imperial",
    val ship_id: Long? = null,//":1991987408,
    val tier: Int? = null,//":5,
    val type: String? = null//":"Destroyers"
)
