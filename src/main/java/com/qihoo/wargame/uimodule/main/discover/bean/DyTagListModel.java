/*
 * Response model that maps the JSON "data" array to a list of DyTagInfo entries.
 */
package com.qihoo.wargame.uimodule.main.discover.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

import java.util.List;

@Keep
public class DyTagListModel extends BaseModel {
    @SerializedName("data")
    public List<DyTagInfo> data;
}
