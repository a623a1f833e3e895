/*
 * Holds one ship's statistics as nullable values, mostly strings, with a few Int counts and a
 * nested Wiki. Every property has a default, so an instance can be built with no arguments.
 */
package com.qihoo.wargame.uimodule.main.me.bean

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class and its properties. isSwitchOnAvg
 * is the only var, so it can change after construction. main_battery_frags, max_ships_spotted and
 * fame_name default to empty strings, not null.
 */
@Keep
data class ShipInfo (

    val battles: String? = null,
    val damage_dealt: String? = null,
    val draws: Int? = null,
    val losses: Int? = null,
    val main_battery_frags: String? = "",
    val max_ships_spotted: String? = "",
    val main_battery_hits: String? = null,
    val main_battery_shots: String? = null,
    val max_frags_battle: String? = null,
    val max_damage_dealt: String? = null,
    val max_planes_killed: String? = null,
    val max_xp: String? = null,
    val ship_id: String? = null,
    val ships_spotted: String? = null,
    val max_damage_scouting: String? = null,
    val win_rate: String? = null,
    val wiki: Wiki? = null,
    val wins: Int? = null,
    val avg_dmg: String? = null,
    val avg_frag: String? = null,
    val avg_planes_killed: String? = null,
    val avg_xp: String? = null,
    val avg_damage_scouting: String? = null,
    val survived_battles: String? = null,
    val main_battery_hit_rate: String? = null,
    val torpedoes_hits_rate: String? = null, // 鱼雷命中率
    val wn8: String? = null,
    val fame_color: String? = null,
    val fame_name: String? = "",
    val xp: Int? = null,
    val mine: String? = null,
    val damage_scouting: String? = null,
    var isSwitchOnAvg: Boolean? =null//切换数值 平均数值

)
