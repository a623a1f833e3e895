/*
 * Describes a battle mode by names, conditions and a forbidden value, all defaulting to null.
 */
package com.qihoo.wargame.uimodule.main.me.main.bean

import androidx.annotation.Keep

@Keep
data class BeanBattleModel(
    val cname: String? = null,
    val condition_list: List<Condition>? = null,
    val ename: String? = null,
    val forbidden: Int? = null
)
