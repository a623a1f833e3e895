/*
 * Groups a named, keyed section with its deploy entries; the constructor sets name and key and
 * leaves deploy_list null until assigned.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ShipWikiDetailDataItemModel {

    public ShipWikiDetailDataItemModel(String name, String key) {
        this.name = name;
        this.key = key;
    }
    public String name;
    public String key;
    public List<ShipWikiDetailDeployModel> deploy_list;
}
