/*
 * Holds a title row's name, value and value-type strings, all set together by the single
 * constructor and left public and mutable.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship.bean;

import androidx.annotation.Keep;

@Keep
public class ShipDetailChildTitleModel {
    public String name;
    public String value;
    public String vType;

    public ShipDetailChildTitleModel(String name, String value, String vType) {
        this.name = name;
        this.value = value;
        this.vType = vType;
    }
}
