/*
 * Static fields shared across news screens; news row clicks set clickEventName.
 */
package com.qihoo.wargame.uimodule.main.news;

import java.util.List;

public class NewsDataHolder {

    public static List<ParentNewsTitleModel> parentTitles;
    public static String clickEventName="";
}
