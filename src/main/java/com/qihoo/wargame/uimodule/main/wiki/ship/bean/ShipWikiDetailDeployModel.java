/*
 * Pairs a name with its parameter rows; the list starts null.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ShipWikiDetailDeployModel {
    public String name;
    public List<ShipParameterModel> parameter_list;

}
