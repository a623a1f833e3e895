package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DiscoverDataSubTankRankingList {

    /**
     * 背景图片1
     */
    public String ranking_image ;

    /**
     * Null when absent, unlike the lists in DiscoverData. ranking_length, a string, gives how many
     * entries to show.
     */
    public List<DiscoverDataSubTankRankingChild> ranking_list ;

    /**
     * 排行榜图标tag颜色值支持6位 8位(带透明)颜色值
     */
    public String ranking_color ;
    /**
     * 排行榜显示个数[0-n]
     */
    public String ranking_length ;

    /**
     * 排行榜vlaue显示数字 1:0 默认显示万 取值 1：正常显示，小数点不变 0 默认显示万 10：十万 100：百万 1000：千万 10000：亿
     */
    public String ranking_config ;
    /**
     * 位置， 0小 1大
     */
    public String position ;
    /**
     * 跳转类型，  H-H5H+-H加P端
     */
    public String jump_type ;
    /**
     * 跳转内容
     */
    public String jump_data ;
    /**
     * 排行榜样式ranking_style
     */
    public String ranking_style ;

    /**
     * 背景图片2 样式5背景
     */
    public String ranking_image1 ;

}
