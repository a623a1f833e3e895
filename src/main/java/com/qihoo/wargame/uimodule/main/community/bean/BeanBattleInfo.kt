/*
 * Holds one player's battle statistics as Gson reads them from JSON. Because every parameter has a
 * default, Kotlin generates a no-argument constructor, so keys missing from the JSON keep empty
 * strings or null.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming these fields, which Gson matches to JSON
 * keys by name.
 */
@Keep
data class BeanBattleInfo(
    var fights : String? = "",
    var battles: String? = "",
    var winRate: String? = "",
    var wn8: String? = "",
    val avgdef: Int?=null,
    val avgDmg: String?=null,
    val avgexp: Int?=null,
    val avgfrag: Int?=null,
    val avglevel: Int?=null,
    val avgshots: Int?=null,
    val avgspot: Int?=null,
    val defSum: Int?=null,
    val dmgSum: Int?=null,
    val draws: Int?=null,
    val expSum: Int?=null,
    val exps: Int?=null,
    val fragSum: Int?=null,
    val hitRate: Int?=null,
    val hits: Int?=null,
    @SerializedName("kD")
    val KDStr: String?=null,
    val losses: Int?=null,
    val markOfMastery: Int?=null,
    val shots: Int?=null,
    val spotSum: Int?=null,
    val surRate: String?=null,
    val survived: Int?=null,
    val win: Int?=null
    )
