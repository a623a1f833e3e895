/*
 * Holds a nullable description and enable flag; the flag defaults to false, not null.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class InsertVote(
  var desc: String? = null,
  var enable: Boolean? = false
)
