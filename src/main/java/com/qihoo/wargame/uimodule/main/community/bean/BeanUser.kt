/*
 * Describes one user: account id, nickname, scope, settings, and a follow count kept as text.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BeanUser(
    val account_id: String? = null,
    val nickname: String? = null,
    val scope: Int? = null,
    val settings: Settings? = null,
    val followCount: String? = ""
)
