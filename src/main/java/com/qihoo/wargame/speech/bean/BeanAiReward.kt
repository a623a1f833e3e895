package com.qihoo.wargame.speech.bean

/** A reward drawn after a question (`/app-api/helen/gift/wowsAIDraw`); rewardName goes to the prize page. */
class BeanAiReward {
    var rewardName: String? = null
}
