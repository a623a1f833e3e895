/*
 * Gson-mapped body of the weekly report, grouping user info, hot words and two wn8 7d sections
 * under their JSON keys. An absent key leaves its field null.
 */
package com.qihoo.wargame.bean.week;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

@Keep
public class WeeklyBean extends BaseModel {
    @SerializedName("user_info")
    public WeekUserInfo user_info;
    @SerializedName("hot_words")
    public WeekHotWords hot_words;
    @SerializedName("wn8_7d_stat")
    public WeekWn8Stat wn8_7d_stat;
    @SerializedName("wn8_7d_used")
    public WeekWn8Used wn8_7d_used;
}
