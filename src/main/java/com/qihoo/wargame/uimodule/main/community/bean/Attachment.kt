/*
 * Identifies an attachment by id and type, both optional strings.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class Attachment(
    var id: String? = null,
    var type: String? = null
)
