/*
 * Describes one ship row in a discover ranking list: id, name, image, type, tier, display value
 * and jump settings, all as Strings.
 */
package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

@Keep
public class DiscoverDataSubTankRankingChild {
    /**
     * 战船id
     */
    public String ship_id ;
    /**
     * 名称
     */
    public String name ;
    /**
     * 图标
     */
    public String ship_image ;
    /**
     * 舰船类型
     */
    public String ship_type ;

    /**
     * 战船等级
     */
    public String ship_tier ;
    /**
     * 排行榜值描述
     */
    public String value ;

    /**
     * 跳转类型， A-原生页面H-H5H+-H加P端 I-图片V-视频
     */
    public String jump_type ;
    /**
     * 跳转到哪儿，用于跳转到资料页展示哪个card
     */
    public String jump_data ;

    @Override
    public String toString() {
        // Lists all eight fields in declaration order, each in single quotes; a null field prints
        // as the text null. For example, ship_id "7" with a null name gives ship_id='7',
        // name='null'.
        return "DiscoverDataSubTankRankingChild{" +
                "ship_id='" + ship_id + '\'' +
                ", name='" + name + '\'' +
                ", ship_image='" + ship_image + '\'' +
                ", ship_type='" + ship_type + '\'' +
                ", ship_tier='" + ship_tier + '\'' +
                ", value='" + value + '\'' +
                ", jump_type='" + jump_type + '\'' +
                ", jump_data='" + jump_data + '\'' +
                '}';
    }
}
