/*
 * Gson-mapped user section of the weekly payload. Every field, including percent and slot_time,
 * arrives as a string, so callers must parse any numbers themselves.
 */
package com.qihoo.wargame.bean.week;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

@Keep
public class WeekUserInfo extends BaseModel {
    @SerializedName("account_id")
    public String account_id;
    @SerializedName("account_name")
    public String account_name;
    @SerializedName("weekly_bg")
    public String weekly_bg;
    @SerializedName("slot_time")
    public String slot_time;
    @SerializedName("percent")
    public String percent;

}
