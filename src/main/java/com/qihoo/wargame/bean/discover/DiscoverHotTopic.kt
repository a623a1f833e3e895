/*
 * Holds one hot-topic entry for the discover screen: a banner with image, jump and media fields,
 * plus a discussion topic with id, name, total and a list of question entries.
 */
package com.qihoo.wargame.bean.discover

import androidx.annotation.Keep
import java.util.ArrayList

@Keep
data class DiscoverHotTopic(val img_url: String,
                            val jump_data: String? = "",
                            val jump_type: String? = "",
                            val platform: String? = "",
                            val position: Int? = 0,
                            val media_type: Int? = 1,
                            val title: String? = "",
                            val app_video_url: String,
                            val talk_id: String,
                            val talk_name: String,
                            val total: String,
                            val talk_image: String? = "",
                            val items: ArrayList<TalkBean> // 话题列表
) {
    /**
     * All constructor defaults here are null, unlike the outer class whose optional strings
     * default to empty.
     */
    @Keep
    data class TalkBean(val content: String? = null,
                        val id: String? = null,
                        val qid: String? = null,
                        val title: String? = null,//提问 文本
                        val username: String? = null
    )
}
