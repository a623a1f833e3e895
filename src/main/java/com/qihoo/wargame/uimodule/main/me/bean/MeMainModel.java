/*
 * Data bean for the "me" main screen: win rates grouped by ship type, level and country, a trend
 * map, ship lists, battle-data sections, a weekly title and jump fields. Each wrapper type holds a
 * single list.
 */
package com.qihoo.wargame.uimodule.main.me.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.LinkedHashMap;

@Keep
public class MeMainModel {

    public WinRateType win_rate_type;
    /**
     * LinkedHashMap keeps its entries in insertion order, so the trend keys are iterated in the
     * order they were added.
     */
    public LinkedHashMap<String, BattleInfoModel2> trend_type;
    public VCommonShip myship_type;
    public VbattleDataType vbattle_data_type;
    public VbattlesType vbattle_max_type;
    public String last_time;

    public WeeklyType weekly_type;

    public String data_type;
    public String data_title;
    public String title_img;
    public String jump_type;
    public String jump_data;
    public String jump_text;


    @Keep
    public static class WinRateType {
        public ArrayList<WinRateVTypeItem> vtype;
        public ArrayList<WinRateVTypeItem> vlevel;
        public ArrayList<WinRateVTypeItem> country;
    }

    @Keep
    public static  class VbattlesType{

        public ArrayList<BeanMaxRecordShip> list;
    }

    @Keep
    public static  class VCommonShip{
        public ArrayList<BeanCommonShip> list;
    }

    @Keep
    public static class VbattleDataType{

        public ArrayList<MeBattleItemModel> list;


    }
   @Keep
    public static class WeeklyType{
        public String title;
    }


}
