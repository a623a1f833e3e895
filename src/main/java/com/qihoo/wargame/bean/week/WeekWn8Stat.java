/*
 * Gson-mapped titled list of entries, each holding its own num plus a nested Trend and Avg object.
 * Every class here extends BaseModel, so each also carries errno, errmsg and time fields, which
 * keep Java defaults when the JSON omits them.
 */
package com.qihoo.wargame.bean.week;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

import java.util.List;

@Keep
public class WeekWn8Stat extends BaseModel {
    @SerializedName("title")
    public String title;

    @SerializedName("list")
    public List<ListInfo> list;

    /**
     * One list entry. Its num, trend.num and avg.num are all strings, so any comparison or
     * arithmetic needs explicit parsing.
     */
    @Keep
    public static class ListInfo extends BaseModel {
        @SerializedName("name")
        public String name;
        @SerializedName("num")
        public String num;

        @SerializedName("trend")
        public Trend trend;

        @SerializedName("avg")
        public Avg avg;

        @SerializedName("cname")
        public String cname;
    }

    @Keep
    public static class Trend extends BaseModel {
        @SerializedName("num")
        public String num;
        @SerializedName("type")
        public String type;
    }

    @Keep
    public static class Avg extends BaseModel {
        @SerializedName("num")
        public String num;
        @SerializedName("name")
        public String name;
        @SerializedName("cname")
        public String cname;
    }
}
