/*
 * Holds a user search result: a count and a list of users.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BeanUserSearch(
    val count: Int? = null,
    val list: ArrayList<BeanUser>? = null
)
