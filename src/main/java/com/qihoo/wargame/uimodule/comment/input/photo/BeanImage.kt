/*
 * Serializable data for one picture in the comment photo input. Its string fields are nullable and
 * default to empty. isGif compares the MIME type with "image/gif", and isLocalImage counts a null
 * flag as not local.
 */
package com.qihoo.wargame.uimodule.comment.input.photo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class BeanImage(
    var imagePath: String? = "",
    var id: String? = "",
    var url: String? = "",
    var thumb_url: String? = "",
    var type: String? = "",
    var file_width: String = "",
    var file_height: String = "",
    var localImage: Boolean? = false,
    var fileName: String? = ""
) : Serializable {
    fun isGif(): Boolean {
        return type == "image/gif"
    }
    fun isLocalImage(): Boolean {
        return localImage == true
    }
}
