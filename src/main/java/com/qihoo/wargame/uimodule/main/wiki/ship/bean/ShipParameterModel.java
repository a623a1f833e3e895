/*
 * Holds one named parameter with string value and max value, its value type, and nested entries of
 * the sibling model, which in turn nest parameters.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ShipParameterModel {
    public String name;
    public String key;
    public String value = "0";
    public String max_value = "100";
    public String vtype;
    public List<ShipArtilleryModel> item_list = new ArrayList<>();

    /**
     * The constructor overwrites the "0" and "100" field defaults with whatever it is passed, null
     * included; only item_list keeps its initializer.
     */
    public ShipParameterModel(String name, String key, String value, String maxValue, String vtype) {
        this.name = name;
        this.key = key;
        this.value = value;
        this.max_value = maxValue;
        this.vtype = vtype;
    }
}
