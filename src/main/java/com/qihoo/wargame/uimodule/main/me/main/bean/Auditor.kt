/*
 * Holds an auditor record whose every field, counts and times included, is a non-null String with
 * no default.
 */
package com.qihoo.wargame.uimodule.main.me.main.bean

import androidx.annotation.Keep

@Keep
data class Auditor(
    val address: String,
    val auditcnt: String,
    val battles: String,
    val create_operator: String,
    val create_time: String,
    val id: String,
    val is_del: String,
    val modify_operator: String,
    val modify_time: String,
    val name: String,
    val phone: String,
    val qid: String,
    val score: String,
    val status: String,
    val wgid: String,
    val wrong: String
)
