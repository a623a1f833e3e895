/*
 * Response model that maps the JSON keys cid3 and cname3 onto string fields of the same names,
 * next to BaseModel's fields.
 */
package com.qihoo.wargame.uimodule.main.discover.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

@Keep
public class DyTagInfo extends BaseModel {
    @SerializedName("cid3")
    public String cid3;
    @SerializedName("cname3")
    public String cname3;
}
