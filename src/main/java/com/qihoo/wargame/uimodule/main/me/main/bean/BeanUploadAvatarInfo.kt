/*
 * Holds an avatar URL and a state, both nullable strings that default to empty.
 */
package com.qihoo.wargame.uimodule.main.me.main.bean

import androidx.annotation.Keep

@Keep
data class BeanUploadAvatarInfo(
        val avatar_url: String?="",
        val state: String?="")
