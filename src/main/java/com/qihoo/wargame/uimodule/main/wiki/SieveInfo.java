/*
 * Gson models for filter groups. Each SieveInfo is one group with its ename and cname, a forbidden
 * flag that defaults to "0", an isSelected flag, and its options read from condition_list as
 * NameValue entries. NameValue instances compare by ename alone, so lists and sets treat two
 * options with the same ename as the same option.
 */
package com.qihoo.wargame.uimodule.main.wiki;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

import java.util.List;
import java.util.Objects;

/**
 * 筛选项
 */
@Keep
public class SieveInfo extends BaseModel {

    @SerializedName("forbidden")
    public String forbidden = "0";
    @SerializedName("ename")
    public String ename;
    @SerializedName("cname")
    public String cname;
    public boolean isSelected = false;
    /* 筛选条件列表 */
    @SerializedName("condition_list")
    public List<NameValue> condition_list;
    @Override
    public String toString() {
        return "SieveInfo{" +
                "ename='" + ename + '\'' +
                ", cname='" + cname + '\'' +
                ", condition_list=" + condition_list +
                '}';
    }
    public SieveInfo(){
    }
    /**
     * Leaves forbidden at "0" and isSelected false.
     */
    public SieveInfo(String ename, String cname){
        this.ename = ename;
        this.cname = cname;
    }

    public  SieveInfo(String ename, String cname, String forbidden,boolean isSelected){
        this.ename = ename;
        this.cname = cname;
        this.forbidden = forbidden;
        this.isSelected = isSelected;
    }

    /**
     * 筛选条件：名称及选中状态
     */
    @Keep
    public static class NameValue extends BaseModel {

        public NameValue(String ename, String cname, boolean isSelected, String forbidden) {
            this.ename = ename;
            this.cname = cname;
            this.isSelected = isSelected;
            this.forbidden = forbidden;
        }
        public String ename;
        public String cname;
        public boolean isSelected;
        public String forbidden;
        /**
         * The constructor does not set it, so it stays false unless assigned directly.
         */
        public boolean singleChoose = false;


        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            NameValue nameValue = (NameValue) o;
            // cname, isSelected and forbidden play no part here, so an option keeps its identity
            // when its selection changes; hashCode hashes the same single field to stay consistent
            // with this.
            return ename.equals(nameValue.ename);
        }
        @Override
        public int hashCode() {
            return Objects.hash(ename);
        }

        @Override
        public String toString() {
            return "NameValue{" +
                    "ename='" + ename + '\'' +
                    ", cname='" + cname + '\'' +
                    ", isSelected=" + isSelected +
                    ", forbidden='" +forbidden +
                    "'}";
        }
    }
}
