/*
 * Groups a type string, empty by default, with five optional payload objects, each of which starts
 * as null.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BeanMoreExtraInfo(
    var moreInfoType: String? = "",
    var voteInfoData: BeanVote? = null,
    var singleGameData: SingleGameData? = null,
    var battleData: BeanBattleInfo? = null,
    var clanInfoData: BeanClanInfo? = null,
    var beanCirCleInfo: BeanCirCleInfo? = null,
) {

    fun resetExtraInfo(type: String?) {
    }

}
