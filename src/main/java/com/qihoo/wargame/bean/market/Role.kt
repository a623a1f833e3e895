/*
 * Holds a role's id and name, both required non-null strings.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep

@Keep
data class Role(
    val role_id: String,
    val role_name: String
)
