package com.qihoo.wargame.uimodule.comment.input.emoji

import android.graphics.Bitmap

/**
 * One emoji of the input panel: the text code written into the input (filter) and its picture.
 */
data class Emoji(
    var filter: String = "",
    var icon: Bitmap? = null
)
