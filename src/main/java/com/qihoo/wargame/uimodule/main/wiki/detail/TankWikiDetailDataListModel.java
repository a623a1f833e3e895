/*
 * Top-level detail for one tank: its id, its name and its list of info entries.
 */
package com.qihoo.wargame.uimodule.main.wiki.detail;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TankWikiDetailDataListModel {
    public String tank_id;
    public String name;
    public List<TankWikiDetailDataItemModel> tank_info_list;
}
