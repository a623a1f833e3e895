/*
 * Serializable holder that pairs a list of image ids with a tag string that defaults to "image".
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class BeanImage(
    var body: Body? = null,
    var tomId: String? = "image",
) : Serializable {
    @Keep
    data class Body(
        var imageIds: ArrayList<String>? = null,
    ) : Serializable
}
