/*
 * Describes one ship in the wiki: ids, name, images, nation, tier and type, AR skin settings,
 * prices, popularity and tags, with the scalar values all held as Strings. Several fields carry no
 * SerializedName, so under Gson's default naming they bind by their own field names.
 * ship_info_list, top_power, view_deny and sysConfigTankWikiAdv hold detail items and a config
 * object beside the parsed data.
 */
package com.qihoo.wargame.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigTankWikiAdv;
import com.qihoo.wargame.uimodule.main.wiki.detail.TankWikiDetailDataItemModel;
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipWikiDetailDataItemModel;

import java.util.ArrayList;
import java.util.List;

@Keep
public class VBattleWikiInfo extends BaseModel {

    /**
     * 战船ID
     */
    @SerializedName("tank_id")
    public String tank_id = "";
    /**
     * 船id
     */
    @SerializedName("ship_id")
    public String ship_id = "";
    /**
     * 名称
     */
    @SerializedName("name")
    public String name ;
    /**
     * 描述
     */
    public String description ;


    /**
     * 游戏中的战船图片路径
     */
    @SerializedName("tanke_image")
    public String tanke_image ;
    /**
     * 游戏中的国旗图片
     */
    @SerializedName("national_flag")
    public String national_flag ;
    /**
     * 国家
     */
    @SerializedName("country")
    public String country ;
    /**
     * 国家
     */
    public String nation ;
    /**
     * This field has no SerializedName, so Gson matches it to a nation_flag key by its own name;
     * that key is separate from national_flag above.
     */
    public String nation_flag ;
    /**
     * 战船等级
     */
    @SerializedName("vlevel")
    public String vlevel ;
    /**
     * 舰船类型
     */
    @SerializedName("vtype")
    public String vtype ;
    /**
     * ar皮肤是否开放
     * 	0=不开放
     * 	1=开放
     */
    @SerializedName("arskin")
    public String arskin ;
    /**
     * ar皮肤名称
     */
    @SerializedName("armodel")
    public String armodel ;
    /**
     * ar皮肤资源
     */
    @SerializedName("arurl")
    public String arurl ;
    /**
     * ar参数
     */
    @SerializedName("arskinparam")
    public String arskinparam ;
    /**
     * 是否默认开启破盾ar
     */
    @SerializedName("arbreak")
    public String arbreak ;
    /**
     * 在售的战船，售价-金币
     */
    @SerializedName("app_gold")
    public String app_gold ;
    /**
     * 在售的战船，售价金币
     */
    public String price_gold ;
    /**
     * 在售的战船，售价-信用点
     */
    @SerializedName("app_credit")
    public String app_credit ;
    /**
     * 在售的战船，售价信用点
     */
    public String price_credit ;
    /**
     * 在售的战船，售价-经验
     */
    @SerializedName("app_xp")
    public String app_xp ;
    /**
     * 热度
     */
    @SerializedName("hot")
    public String hot ;
    /**
     * 战船tag标签
     */
    @SerializedName("tags")
    public String tags ;
    /**
     * 取值
     */
    @SerializedName("value")
    public String value ;

    /**
     * Starts as an empty list rather than null, so callers can iterate over it or add detail items
     * without a null check.
     */
    public List<ShipWikiDetailDataItemModel> ship_info_list = new ArrayList<>();

    public TankWikiDetailDataItemModel top_power ;

    public String view_deny = null ;

    public SysConfigTankWikiAdv sysConfigTankWikiAdv ;

    /**
     * 舰船图片集合
     */
    @SerializedName("images")
    public ShipImage images = null ;
    /**
     * Nested holder for the images object. large defaults to an empty string, while small and
     * contour start as null.
     */
    @Keep
    public static class ShipImage{
        /**
         * 大图
         */
        public String large = "" ;
        /**
         * 中图
         */
        public String small ;
        /**
         * 小图
         */
        public String contour ;
        /**
         * Unlike the image path fields beside it, medium is a boolean and defaults to false.
         */
        public boolean medium ;
    }
}
