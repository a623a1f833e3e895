/*
 * Holds one page of wiki ship entries from the data key. length gives the page size and page_no
 * the page number, both parsed as ints.
 */
package com.qihoo.wargame.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

import java.util.List;

@Keep
public class VBattleWikiMainData extends BaseModel {

    /**
     * 返回列表
     */
    @SerializedName("data")
    public List<VBattleWikiInfo> data ;
    /**
     * 每页大小
     */
    @SerializedName("length")
    public int length ;
    @SerializedName("page_no")
    public int page_no ;

}
