package com.qihoo.wargame.bean.discover

import androidx.annotation.Keep

@Keep
data class BeanBattle(
    /**战斗开始时间 */
    val arenaCreateTime: Int,
    /**战斗结束时间 */
    val arenaEndTime: Int,
    /**战斗ID */
    val arenaId: String,
    /**战斗类型 */
    val battleType: String,
    /**获得的战场币 */
    val credits: Int,
    val damageAssistedInspire: Int,
    /**助攻无线电伤害 */
    val damageAssistedRadio: Int,
    /**助攻烟雾弹伤害 */
    val damageAssistedSmoke: Int,
    /**助攻震荡伤害 */
    val damageAssistedStun: Int,
    val damageAssistedTrack: Int,
    /**对敌伤害 */
    val damageDealt: Int,
    /**战斗时长 */
    val duration: Int,
    val jump_data: String,
    val jump_text: String? = null,
    val jump_type: String,
    /**对敌击杀 */
    val kills: Int,
    /**地图名称 */
    val mapName: String,
    /**比赛中队伍的分数1 */
    val score1: Int,
    /**比赛中队伍的分数2 */
    val score2: Int,
    /**战场主战坦克图片 */
    val tankImg: String,
    /**战场主战坦克名称 */
    val tankName: String,
    /**战场主战坦克ID */
    val tankType: String,
    /**坦克类型 */
    val tankTypeStr: String,
    /**击杀方式 */
    val killTypeStr: String,
    /**队伍号码 */
    val team: Int,
    /**荣耀标签 */
    val title: Int,
    /**获胜队伍 */
    val winResult: Int,
    /**玩家的WN8分数 */
    val wn8: Int
)
