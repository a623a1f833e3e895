/*
 * One parameter with a name, key, values and icons, which can nest child parameters in item_list
 * (null by default); max and max_value default to "100" and value to "0".
 */
package com.qihoo.wargame.uimodule.main.wiki.detail;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ParameterModel {
    public String name;
    public String key;
    public String current;
    public String max = "100";
    public String provision_icon = "";   // 配给icon
    public String tier_icon = "";        //战场等级icon
    public List<ParameterModel> item_list = null;

    public String value = "0";
    public String max_value = "100";
}
