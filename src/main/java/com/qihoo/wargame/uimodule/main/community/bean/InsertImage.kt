/*
 * Holds a nullable description and enable flag, both null by default.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class InsertImage(
  var desc: String? = null,
  var enable: Boolean? = null
)
