/*
 * Named, keyed entry holding deploy configurations and an update time; name and key default to
 * empty strings.
 */
package com.qihoo.wargame.uimodule.main.wiki.detail;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TankWikiDetailDataItemModel {
    public String name = "";
    public String key = "";
    public List<TankWikiDetailDeployModel> deploy_list;
    public String update_time;
}
