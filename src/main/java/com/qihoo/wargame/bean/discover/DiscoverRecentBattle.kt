/*
 * Groups recent-battle data for the discover screen: an optional title, recent lineups, and weekly
 * hot-topic entries.
 */
package com.qihoo.wargame.bean.discover

import androidx.annotation.Keep
import java.util.ArrayList
import app.route.ListUtils

@Keep
data class DiscoverRecentBattle(val battle: BattleTitle? = null,
                                val battleList: ArrayList<BeanBattle> = ArrayList(),//最近阵容
                                val hasweekly: Boolean, // false 没有，true 有
                                val weekIndex: ArrayList<DiscoverHotTopic> = ArrayList()) {
    /**
     * Needs both the flag and a weekIndex that ListUtils.isEmpty rejects; a true flag alone is not
     * enough.
     */
    fun hasWeekly() = hasweekly && !ListUtils.isEmpty(weekIndex)

}
