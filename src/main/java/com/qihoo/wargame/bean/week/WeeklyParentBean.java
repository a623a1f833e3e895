/*
 * Top-level response wrapper whose data key holds the WeeklyBean, beside BaseModel's errno, errmsg
 * and time.
 */
package com.qihoo.wargame.bean.week;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

@Keep
public class WeeklyParentBean extends BaseModel {
    @SerializedName("data")
    public WeeklyBean data;

}
