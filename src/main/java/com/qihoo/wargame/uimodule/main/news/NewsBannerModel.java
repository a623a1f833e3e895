/*
 * Holds one banner entry whose fields are all Strings. @Keep stops code shrinking from removing or
 * renaming the class or its fields.
 */
package com.qihoo.wargame.uimodule.main.news;

import androidx.annotation.Keep;

@Keep
public class NewsBannerModel {
    public String title;
    public String logo;
    public String jump_data;
    public String cate;
    public String position;
    public String jump_type;
    public String sort;
}
