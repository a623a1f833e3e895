/*
 * Holds cname, ename and an Int forbidden, all nullable and null when omitted.
 */
package com.qihoo.wargame.uimodule.main.me.main.bean

import androidx.annotation.Keep

@Keep
data class Condition(
        val cname: String? = null,
        val ename: String? = null,
        val forbidden: Int? = null
)
