/*
 * One detail-list row whose int type, matched against the TYPE_ constants 2, 3 or 4, selects which
 * of its three model fields it carries; serializers skip the transient isAnim.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship.bean;

import androidx.annotation.Keep;

@Keep
public final class ShipDetailChildModel {

    public static transient int TYPE_TITLE = 2;
    public static transient int TYPE_SUB_TITLE = 3;
    public static transient int TYPE_PARAMETER = 4;

    public int type;
    public ShipDetailChildTitleModel titleModel;
    public ShipDetailChildTitleModel subTitleModel;
    public ShipParameterModel parameterModel;

    public transient boolean isAnim = false;
}
