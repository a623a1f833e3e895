/*
 * Holds a campaign's name, mark and start and end times as strings.
 */
package com.qihoo.wargame.uimodule.main.me.message.bean

import androidx.annotation.Keep

@Keep
data class CampaignInfo(
    val end_time: String,
    val mark: String,
    val name: String,
    val start_time: String)
