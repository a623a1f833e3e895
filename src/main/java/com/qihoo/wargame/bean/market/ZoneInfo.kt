/*
 * Holds a zone's id and name with a required Role, and no field is nullable.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep

@Keep
data class ZoneInfo(
    val role: Role,
    val zone_id: String,
    val zone_name: String
)
