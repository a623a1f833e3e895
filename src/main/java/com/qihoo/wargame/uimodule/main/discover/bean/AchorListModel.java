/*
 * Response model that maps the JSON "data" array to a list of DiscoverDataSubLive entries,
 * alongside the fields inherited from BaseModel.
 */
package com.qihoo.wargame.uimodule.main.discover.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.bean.discover.DiscoverDataSubLive;
import com.qihoo.wargame.httpwork.BaseModel;

import java.util.List;

@Keep
public class AchorListModel extends BaseModel {
    @SerializedName("data")
    public List<DiscoverDataSubLive> data;
}
