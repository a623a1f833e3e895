/*
 * Wraps one Long account_id, which stays null when no value is given.
 */
package com.qihoo.wargame.uimodule.main.me.bean

import androidx.annotation.Keep

@Keep
data class Mine(
    val account_id: Long? = null
)
