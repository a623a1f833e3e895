/*
 * Holds one community circle entry with every field nullable and null by default; children holds
 * more entries of the same type, forming a tree.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BeanCirCleInfo(
    var banner1: Any? = null,
    var canCreateThread: Boolean? = null,
    var categoryId: String? = null,
    var children: List<BeanCirCleInfo>? = null,
    var description: String? = null,
    var icon: String? = null,
    var name: String? = null,
    var parentid: String? = null,
    var pid: String? = null,
    var searchIds: List<Any>? = null,
    var sort: String? = null,
    var threadCount: String? = null
)
