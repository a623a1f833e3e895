/*
 * Holds one battle's details for the community screens: the outer object pairs an optional Body
 * with a tomId that defaults to "arenadata", and Body carries the per-battle figures. Every
 * property is a nullable var with a default, so each class can be built with no arguments and
 * filled in field by field.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 单场比赛详情
 */
@Keep
data class SingleGameData(
    var body: Body? = null,
    var tomId: String? = "arenadata"
) : Serializable {
    /**
     * Body must also be Serializable, because Java serialization of the outer object would
     * otherwise throw when writing a non-null body. Note that its defaults differ: strings such as
     * arenaId start as "", damage-assist counts start at 0, and the rest start as null.
     */
    @Keep
    data class Body(
        var objData: String? = null,
        var objId: String? = null,
        var arenaCreateTime: Long?=null,
        var arenaEndTime: Long?=null,
        var arenaId: String? = "",
        var diffTime: String? = "",
        var battleType: String?=null,
        var credits: Int?=null,
        var damageAssistedInspire: Int? = 0,
        var damageAssistedRadio: Int? = 0,
        var damageAssistedSmoke: Int? = 0,
        var damageAssistedStun: Int? = 0,
        var damageAssistedTrack: Int? = 0,
        var damageDealt: String? = "",
        var duration: Int?=null, // 对战时长
        var kills: Int?=null,// 击毁
        var mapName: String?=null, // 地图
        var tankImg: String?=null, // 战车图片
        var tankName: String?=null, // 战车名称
        var tankType: String?=null, // 战车类型
        var team: Int?=null,// 队伍
        var title: Int?=null,  // 称号
        var winResult: Int?=null,// 胜负
        var wn8: Int?=null
    ) : Serializable
}
