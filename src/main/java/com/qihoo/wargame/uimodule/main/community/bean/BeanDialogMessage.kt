/*
 * Holds a dialog message's text, its text and background colors as strings, and a disabled flag
 * that starts true.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BeanDialogMessage (
    var text: String? = "",
    var textColor: String? = "",
    var bgColor: String? = "",
    var disabled: Boolean = true
)
