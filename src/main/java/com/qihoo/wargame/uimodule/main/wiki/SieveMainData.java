/*
 * Gson response model whose data field carries the list of filter groups, each one a SieveInfo.
 */
package com.qihoo.wargame.uimodule.main.wiki;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

import java.util.List;

@Keep
public class SieveMainData extends BaseModel {
    /* 筛选项列表 */
    @SerializedName("data")
    public List<SieveInfo> data;
}
