package com.qihoo.wargame.speech.bean

/** One suggested question under the chat. */
class BeanWowoRecommendAi(var text: String?)
