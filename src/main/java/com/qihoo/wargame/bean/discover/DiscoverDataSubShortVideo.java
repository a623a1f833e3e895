/*
 * Describes one short video in the discover feed: cover image, jump type, video url, title,
 * position and jump data, all as String fields.
 */
package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

@Keep
public class DiscoverDataSubShortVideo {

    /**
     * 视频方块封面
     */
    public String video_cover ;

    /**
     * 跳转类型，  V-视频
     */
    public String jump_type ;

    /**
     * 视频地址
     */
    public String app_video_url ;

    /**
     * 视频名称
     */
    public String title ;
    /**
     * 位置， 0:头图 1-4 为直播卡片位置
     */
    public String position ;

    public String jump_data ;

}
