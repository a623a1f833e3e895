/*
 * Groups three parts of one response, each parsed from its own JSON key: the user's achievement
 * page, a page of ship entries and the user's info.
 */
package com.qihoo.wargame.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

@Keep
public class VBattleAchievementData extends BaseModel {
    /**
     * 返回列表
     */
    @SerializedName("uAchievement")
    public AchievementInfoParent uAchievement ;
    /**
     * 返回列表
     */
    @SerializedName("vBattles")
    public VBattleInfoParent vBattles ;

    @SerializedName("userInfo")
    public VBattleUserInfo userInfo ;

}
