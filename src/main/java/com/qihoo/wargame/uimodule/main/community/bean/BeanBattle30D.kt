/*
 * Serializable holder for one battledata30d string, which defaults to "1".
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class BeanBattle30D(
    var battledata30d: String? = "1",
) : Serializable
