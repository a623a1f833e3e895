/*
 * Wraps one page of BeanCommonShip entries with the same paging fields as the achievement page
 * wrapper: a boolean next flag plus String page size, total and page number.
 */
package com.qihoo.wargame.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.uimodule.main.me.bean.BeanCommonShip;

import java.util.List;

@Keep
public class VBattleInfoParent {
    /**
     * 是否有下一页
     */
    @SerializedName("next")
    public boolean next ;
    /**
     * 列表
     */
    @SerializedName("list")
    public List<BeanCommonShip> list ;
    /**
     * 每页大小
     */
    @SerializedName("psize")
    public String psize ;
    /**
     * total
     */
    @SerializedName("total")
    public String total ;
    /**
     * 页码
     */
    @SerializedName("pn")
    public String pn ;
}
