/*
 * A plain data holder: a name and key, a value-type string, an untyped value, a max value
 * defaulting to "100", and child parameter rows.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ShipArtilleryModel {
    public String name;
    public String key;
    public String vtype = "";
    public Object value = null;
    public String max_value = "100";
    public List<ShipParameterModel> item_list = new ArrayList<>();
}
