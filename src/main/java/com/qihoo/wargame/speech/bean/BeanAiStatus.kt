package com.qihoo.wargame.speech.bean

import androidx.annotation.Keep

/**
 * The AI assistant's status from the server: status 1 offers the voice call, duration is the call
 * length in minutes, activityStatus 1 shows the assistant's activity on the home page.
 */
@Keep
data class BeanAiStatus(
    var status: Int? = null,
    var duration: Int? = null,
    var activityStatus: Int? = null,
)
