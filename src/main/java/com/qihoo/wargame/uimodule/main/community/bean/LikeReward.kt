/*
 * Holds three nullable counts and a user list in which both the list and each entry may be null.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class LikeReward(
  var likePayCount: Int? = null,
  var postCount: Int? = null,
  var shareCount: Int? = null,
  var users: List<BeanCommunityMessageList.BeanMessage.User?>? = null
)
