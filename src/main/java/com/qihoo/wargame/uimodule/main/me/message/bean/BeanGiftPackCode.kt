/*
 * Pairs an Int count with an optional list of entries that defaults to null; count is not checked
 * against the list size.
 */
package com.qihoo.wargame.uimodule.main.me.message.bean

import androidx.annotation.Keep

@Keep
data class BeanGiftPackCode(val count: Int, val data: List<BeanGiftPackCodeList>? = null)
