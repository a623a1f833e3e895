package com.qihoo.wargame.speech.bean

/** The content review's answer: the question as it may be sent on (with homophones corrected). */
class BeanQuestionsReview {
    var query: String? = null
}
