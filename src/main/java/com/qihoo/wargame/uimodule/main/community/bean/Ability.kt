/*
 * Holds per-item permission flags for community content, one nullable boolean per action.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class Ability(
    var canDelete: Boolean? = null,
    var canDownloadAttachment: Boolean? = null,
    var canEdit: Boolean? = null,
    var canEssence: Boolean? = null,
    var canFreeViewPost: Boolean? = null,
    var canReply: Boolean? = null,
    var canStick: Boolean? = null,
    var canViewAttachment: Boolean? = null,
    var canViewPost: Boolean? = null,
    var canViewVideo: Boolean? = null
)
