/*
 * Holds a user-center response: an account profile under "user_info", a "settings" block of the
 * same type, a game-side profile under "currentUserInfo" and an integer scope. Gson maps JSON keys
 * to fields through @SerializedName, and fields without it use their own names as keys. Every
 * nested object starts as an empty instance, so when a response omits a block and the object is
 * built through its constructor, callers find blank fields instead of null.
 */
package com.qihoo.wargame.usercenter.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

import java.io.Serializable;

/**
 * 数据，包含用户信息，设置
 */
@Keep
public class MeData extends BaseModel {
    @SerializedName("user_info")
    public QiHooUserInfo user_info = new QiHooUserInfo();

    public QiHooUserInfo settings = new QiHooUserInfo();

    @SerializedName("currentUserInfo")
    public WgUserInfo currentUserInfo = new WgUserInfo(); // Game user info

    /**
     * Stays 0 when the response carries no "scope" key.
     */
    public int scope = 0;

    @Keep
    public static class WgUserInfo {
        @SerializedName("wg_id")
        public String wg_id;
        @SerializedName("qid")
        public String qid;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("profile_id")
        public String profile_id;
        @SerializedName("created_at")
        public String created_at;
        @SerializedName("created_day")
        public String created_day;
        @SerializedName("allowed")
        public boolean allowed;

        /**
         * These four clan fields have no annotation, so their keys are the field names themselves.
         */
        public String clan_id;
        public String clan_tag;
        public String clan_name;
        public String clan_color;

        @SerializedName("messageCount")
        public int messageCount;

        /**
         * Builds a record that carries only a message count and leaves every other field null or
         * false.
         */
        public WgUserInfo(int count) {
            this.messageCount = count;
        }

        /**
         * Declaring the int constructor removes the implicit one, so a no-argument constructor has
         * to be written out.
         */
        public WgUserInfo() {
        }
    }

    /**
     * Not static, so each instance belongs to an enclosing MeData; the field initializers above
     * create it through that instance.
     */
    @Keep
    public class QiHooUserInfo {
        @SerializedName("account")
        public String account;
        @SerializedName("user_name")
        public String user_name;
        @SerializedName("nick_name")
        public String nick_name;
        @SerializedName("face_url")
        public String face_url;
        @SerializedName("face_id")
        public String face_id;
        @SerializedName("phone_num")
        public String phone_num;
        @SerializedName("email_num")
        public String email_num;
        @SerializedName("qid")
        public String qid;
        @SerializedName("ip_info")
        public IpInfo ip_info = new IpInfo();

        @SerializedName("messageCount")
        public int messageCount = 0;

        @Keep
        public static class IpInfo implements Serializable {
            public String zone;
        }
    }
}
