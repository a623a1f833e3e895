package com.qihoo.wargame.speech.bean

/** The main page's background behind the AI page: type "1" shows the blurred picture, others hide it. */
class BeanAiPageBackGround(var type: String?)
