/*
 * Holds a user's qid, nickname and the user_tag privilege flag; the flag starts as true before any
 * JSON value is applied.
 */
package com.qihoo.wargame.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class VBattleUserInfo {
    /**
     * qid
     */
    @SerializedName("qid")
    public String qid ;
    @SerializedName("nick_name")
    public String nick_name ;
    /**
     * 特权
     */
    @SerializedName("user_tag")
    public boolean user_tag = true;

}
