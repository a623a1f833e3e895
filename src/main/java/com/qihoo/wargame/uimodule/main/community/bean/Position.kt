/*
 * Holds four nullable strings; latitude and longitude are kept as text, not numbers.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class Position(
  var address: String? = null,
  var latitude: String? = null,
  var location: String? = null,
  var longitude: String? = null
)
