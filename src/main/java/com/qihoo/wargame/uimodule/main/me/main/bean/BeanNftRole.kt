/*
 * Pairs an optional MyNft with an optional Title, both defaulting to null.
 */
package com.qihoo.wargame.uimodule.main.me.main.bean

import androidx.annotation.Keep

@Keep
data class BeanNftRole(
    val my_nft: MyNft? = null,
    val title: Title? = null
)
