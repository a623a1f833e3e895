/*
 * Gson-mapped holder for a title and a words string, plus BaseModel's shared error and time
 * fields.
 */
package com.qihoo.wargame.bean.week;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

@Keep
public class WeekHotWords extends BaseModel {
    @SerializedName("title")
    public String title;
    @SerializedName("words")
    public String words;
}
