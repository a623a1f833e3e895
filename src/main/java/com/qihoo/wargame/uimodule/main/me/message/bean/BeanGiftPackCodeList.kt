/*
 * Holds one entry of BeanGiftPackCode's list: nine required strings such as award_id, qid and
 * reason, plus AwardInfo and CampaignInfo objects that default to null.
 */
package com.qihoo.wargame.uimodule.main.me.message.bean

import androidx.annotation.Keep

@Keep
data class BeanGiftPackCodeList(
    val award_id: String,
    val award_info: AwardInfo? = null,
    val award_subtype: String,
    val award_type: String,
    val campaign_info: CampaignInfo? = null,
    val choose_game: String,
    val consume_time: String,
    val create_time: String,
    val grand: String,
    val qid: String,
    val reason: String
)
