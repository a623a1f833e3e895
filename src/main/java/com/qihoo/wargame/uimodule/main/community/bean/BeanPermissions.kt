/*
 * Pairs a type string with a name string, both empty by default.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BeanPermissions(
    var type: String? = "",
    var name: String? = "",
)
