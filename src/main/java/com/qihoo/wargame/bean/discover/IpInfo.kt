/*
 * Holds region info as optional country, province and zone names.
 */
package com.qihoo.wargame.bean.discover

import androidx.annotation.Keep

@Keep
data class IpInfo(val country: String? = null,//: "中国",
                  val province: String? = null,//: "东方",
                  val zone: String? = null,//: "华东"
)
