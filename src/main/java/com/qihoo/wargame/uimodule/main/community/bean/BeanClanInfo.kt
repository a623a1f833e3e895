/*
 * Holds one clan's profile and battle-statistic fields as mutable nullable properties, each with a
 * default, so an instance can be built with no arguments and filled in later.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

/**
 * Keep stops the shrinker from removing or renaming this class and its properties, so lookups by
 * name through reflection still match. Defaults differ, with some fields starting as an empty
 * string and others as null, so readers must handle both.
 */
@Keep
data class BeanClanInfo (
    var activity:String? = "",
    var appDesc: String? = null,
    var appDescApprove:String? = null,
    var appDescStatus:Int? = null,
    var battlesCountAvg:String? = "",
    var battlesDmgAvg:String? = "",
    var battlesExpAvg:String? = "",
    var battlesWn8Avg:String? = null,
    var clanId:Int? = null,
    var color:String? = null,
    var createdAt:String? = null,
    var efficiency:String? = null,
    var efficiencyRank: String? = null,
    var emblems:String? = null,
    var fbEloRating10: Int? = null,
    var fbEloRating6: Int? = null,
    var fbEloRating8: Int? = null,
    var gmEloRating10: Int? = null,
    var gmEloRating6: Int? = null,
    var gmEloRating8: Int? = null,
    var id:String? = null,
    var isOfficer:Int? = null,
    var membersCount: Int? = null,
    var membersWn8topCount:Int? = null,
    var name:String? = null,
    var tag:String? = null,
    var tags:String? = null,
    var winsRatioAvg:String? = ""
)
