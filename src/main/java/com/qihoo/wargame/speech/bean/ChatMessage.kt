package com.qihoo.wargame.speech.bean

/**
 * One row of the AI chat, and the answer of the ai/wowo calls. messageType picks the row
 * layout: 0 answer (left), 1 question (right), 2 new-session divider, 3 waiting, 4 call finished.
 * list holds the suggestions of `ai/wowo/suggestion`.
 */
class ChatMessage(
    var text_answer: String? = "",
    type: Int? = 0,
    var tts: String? = null
) {
    var messageType: Int? = type
    var query: String? = null
    var list: List<String>? = null

    override fun toString(): String = "ChatMessage(type=$messageType, text=$text_answer)"
}
