/*
 * Describes one hot ship in the discover feed: id, name, image, nation, tier, type, gold and
 * credit prices, a slot position and jump settings. All are plain String fields with no
 * initializers, so each is null until assigned.
 */
package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

@Keep
public class DiscoverDataSubHotTank {
    /** 战船ID */
    public String tank_id ;
    /**
     * 名称
     */
    public String name ;
    /**
     * 游戏中的战船图片路径
     */
    public String tanke_image ;
    /**
     * 国家
     */
    public String country ;
    /**
     * 战船等级
     */
    public String vlevel ;
    /**
     * 舰船类型
     */
    public String vtype ;
    /**
     * 在售的国船，售价-金币
     */
    public String app_gold ;

    /**
     * 在售的国船，售价-信用点
     */
    public String app_credit ;
    /**
     * 位置， 展示火热国船时改字段有用 1：一位置 2：二位置 3：三位置
     */
    public String position ;
    /**
     * 火热国船自定义跳转usermanual，skinlist，tankview为航空母舰演化特殊国船
     */
    public String jump_type ;
    /**
     * 跳转到哪儿，-1表示从英国皇家海军开始，取4个国家按此顺序-1，8，15，17，当用户有此国家航母时去掉。展示轮播时对应皮肤id
     */
    public String jump_data ;
}
