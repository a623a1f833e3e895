package com.qihoo.wargame.speech.bean

/**
 * The AI assistant's state (`/ai/wowo/status`, `/ai/wowo/telStatus`): activityStatus 1 shows the
 * assistant's entry, status 1 offers the voice call, duration is the call's length in minutes.
 */
class BeanAiStatus {
    var activityStatus: Int? = null
    var status: Int? = null
    var duration: Int? = null
}
