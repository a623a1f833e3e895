/*
 * Serializable holder for a comment's text, image path, resources string, image list and
 * SubmitCommentBean; every field is nullable and defaults to empty or null.
 */
package com.qihoo.wargame.uimodule.comment.input

import androidx.annotation.Keep
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage
import java.io.Serializable

@Keep
data class BeanInputContent(
    var inputContentStr: String? = "",
    var imagePath: String? = "",
    var resources: String? = "",
    var imageList: ArrayList<BeanImage>? = ArrayList(),
    var submitCommentBean: SubmitCommentBean? = null
) : Serializable
