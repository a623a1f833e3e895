/*
 * Wraps one page of achievement results: the list of AchievementInfo items plus paging data. The
 * next flag says whether another page exists, and the counts and page numbers arrive as Strings.
 */
package com.qihoo.wargame.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class AchievementInfoParent {
    /**
     * 是否有下一页
     */
    @SerializedName("next")
    public boolean next ;
    /**
     * 列表
     */
    @SerializedName("list")
    public List<AchievementInfo> list ;

    /**
     * 总度过了成就数量
     */
    @SerializedName("user_total")
    public String user_total ;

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
