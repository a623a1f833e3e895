/*
 * Holds a community post draft: text, a resources string, battle data defaulting to
 * BeanBattle30D("1"), one image path and an image list.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage
import java.io.Serializable

/**
 * Being Serializable, every field type, including BeanImage and BeanBattle30D, must also be
 * serializable, or writing the object fails.
 */
@Keep
data class BeanCommunityInputContent(
    var inputContentStr: String? = "",
    var resources: String? = "",
    var gamedata: BeanBattle30D? = BeanBattle30D("1"),
    var imagePath: String? = "",
    var imageList: ArrayList<BeanImage>? = ArrayList()
): Serializable
