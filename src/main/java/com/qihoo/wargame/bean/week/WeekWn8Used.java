/*
 * Gson-mapped titled list of name/num/cname entries, together with one TankData object that
 * describes a single tank and nests an Images object of icon strings. All values are strings, and
 * absent JSON keys leave fields null.
 */
package com.qihoo.wargame.bean.week;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

import java.util.List;

@Keep
public class WeekWn8Used extends BaseModel {
    @SerializedName("title")
    public String title;

    @SerializedName("list")
    public List<ListInfo> list;

    @SerializedName("tank_data")
    public TankData tank_data;

    /**
     * Unlike the other nested classes, ListInfo does not extend BaseModel, so its entries carry no
     * errno, errmsg or time fields.
     */
    @Keep
    public static class ListInfo {
        @SerializedName("name")
        public String name;
        @SerializedName("num")
        public String num;

        @SerializedName("cname")
        public String cname;
    }

    @Keep
    public static class TankData extends BaseModel {
        @SerializedName("name")
        public String name;

        @SerializedName("type")
        public String type;

        @SerializedName("nation")
        public String nation;

        @SerializedName("tank_id")
        public String tank_id;

        /**
         * The annotation value must match the incoming key exactly as written, tanke_image. If the
         * two differ, Gson leaves this field null without any error.
         */
        @SerializedName("tanke_image")
        public String tanke_image;

        @SerializedName("vlevel")
        public String vlevel;

        @SerializedName("description")
        public String description;

        @SerializedName("vtype")
        public String vtype;

        @SerializedName("country")
        public String country;

        @SerializedName("images")
        public Images images;
    }

    /**
     * Holds four independent icon strings. Any of them may be null when the response omits its
     * key.
     */
    @Keep
    public static class Images extends BaseModel {
        @SerializedName("big_icon")
        public String big_icon;
        @SerializedName("small_icon")
        public String small_icon;
        @SerializedName("contour_icon")
        public String contour_icon;

        @SerializedName("app_icon")
        public String app_icon;
    }
}
