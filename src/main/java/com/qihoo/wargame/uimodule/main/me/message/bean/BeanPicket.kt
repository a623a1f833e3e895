/*
 * Data for one picket entry, with checks for whether it can be appealed and whether any optional
 * detail has text.
 */
package com.qihoo.wargame.uimodule.main.me.message.bean

import androidx.annotation.Keep

@Keep
data class BeanPicket(
    val arenaId: String? = null,
    val content: String,
    val is_appeal: Int,
    val nickname1: String,
    var nickname2: String? = null,
    val no: String? = null,
    val violation_reason: String? = null,
    val sub_content: String,
    val type: String? = "",
    val violation_time: String? = null
){
    fun canAppeal(): Boolean {
        // Only the exact type "be_reported" allows an appeal; null or the default "" give false.
        return type == "be_reported";
    }

    /**
     * no / nickname2 / violation_reason / 违规时间 / arenaId
     */
    fun isShowItemListLine(): Boolean {
        // False only when all five of these fields are null or empty.
        return !(no.isNullOrEmpty() && arenaId.isNullOrEmpty() && nickname2.isNullOrEmpty()
                && violation_reason.isNullOrEmpty() && violation_time.isNullOrEmpty());
    }
}
