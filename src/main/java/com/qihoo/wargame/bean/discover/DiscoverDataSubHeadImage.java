/*
 * Describes one discover carousel item: images, title, jump settings, media type, position and a
 * corner badge, plus a background url and height.
 */
package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

@Keep
public class DiscoverDataSubHeadImage {

    /**
     * 图片地址
     */
    public String img_url ;
    /**
     * 视频背景图
     */
    public String active_img ;

    /**
     * 标题
     */
    public String title ;

    /**
     * 跳转类型， A-原生页面H-H5H+-H加P端 I-图片V-视频
     */
    public String jump_type ;
    /**
     * 跳转到哪儿，用于跳转到资料页展示哪个card
     */
    public String jump_data ;
    public String jump_text ;

    /**
     * 媒体类型
     */
    public String media_type = "";

    /**
     * 位置， 0:头图 1-4 为直播卡片位置
     */
    public String position ;

    /**
     * 角标文字
     */
    public String superscript_title = "";
    /**
     * 角标颜色
     */
    public String superscript_color = "";


    public String bkg_url ;
    public int bkgImageHeight ;

    /**
     * The only constructor sets just the background url and height. The media type and badge
     * fields keep their empty-string defaults, and the other fields stay null.
     */
    public DiscoverDataSubHeadImage(String bkg_url, int bkgImageHeight) {
        this.bkg_url = bkg_url;
        this.bkgImageHeight = bkgImageHeight;
    }
}
