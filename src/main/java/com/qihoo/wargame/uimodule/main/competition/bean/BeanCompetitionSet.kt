/*
 * One competition set: title names its tab, and jump_data becomes the page's url argument.
 */
package com.qihoo.wargame.uimodule.main.competition.bean

import androidx.annotation.Keep

@Keep
data class BeanCompetitionSet(
    val jump_data:String="",
    val position: Int,
    val title: String="",
)
