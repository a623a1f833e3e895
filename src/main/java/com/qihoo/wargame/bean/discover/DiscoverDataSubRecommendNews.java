/*
 * Describes one recommended news item: id, title, picture and app urls, news type, time, read
 * count, source, top flag, jump settings, an int type and position. parentTitle is transient, so
 * Gson's default settings skip it both when parsing and when writing.
 */
package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

@Keep
public class DiscoverDataSubRecommendNews {
    /**
     * 图文新闻id
     */
    public String id ;
    public String title ;
    public String picurl ;
    public String appurl ;
    public String news_type ;
    public String trantime ;
    /**
     * 阅读数量
     */
    public String read_counts ;
    public String from ;
    public String is_top ;

    /**
     * 跳转类型， A-原生页面H-H5H+-H加P端 I-图片V-视频
     */
    public String jump_type ;
    /**
     * 跳转到哪儿，用于跳转到资料页展示哪个card
     */
    public String jump_data ;

    /** 0：头条 1：图文 2：视频 */
    public int type = 0 ;

    /**
     * 位置， 0:头图 1-4 为直播卡片位置
     */
    public String position ;
    /**
     * for userMessage
     */
    public transient String parentTitle ;
}
