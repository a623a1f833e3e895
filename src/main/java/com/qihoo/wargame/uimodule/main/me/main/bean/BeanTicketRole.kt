/*
 * Carries a nullable Auditor that must be passed, plus jump fields defaulting to empty strings.
 */
package com.qihoo.wargame.uimodule.main.me.main.bean

import androidx.annotation.Keep

@Keep
data class BeanTicketRole(
    val auditor: Auditor?,
    val jumpData: String? = "",
    val jumpType: String? = ""
)
