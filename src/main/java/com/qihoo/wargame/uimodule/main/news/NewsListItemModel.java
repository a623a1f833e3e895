/*
 * One news entry as Gson maps it from a list response; jump_type and jump_data start empty, so
 * entries without them keep empty strings.
 */
package com.qihoo.wargame.uimodule.main.news;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class NewsListItemModel {
    public String id;
    public String title;
    public String auth;
    public int type;
    public String trantime;
    public String read_counts;
    public String is_hot;
    public List<String> picurl;
    public String appurl;
    public String appvideourl;
    public String jump_type = "";
    public String jump_data = "";
    public String videoCover;
}
