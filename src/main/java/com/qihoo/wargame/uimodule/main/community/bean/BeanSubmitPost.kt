/*
 * Carries a new post's category ID, title and content, and is Serializable.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class BeanSubmitPost(
    var categoryId: String? = null,
    var content: PublishContent? = null,
    var title: String? = null
): Serializable
