/*
 * Named deployment holding its parameter list and its fittings list.
 */
package com.qihoo.wargame.uimodule.main.wiki.detail;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TankWikiDetailDeployModel {
    public String name;
    public List<ParameterModel> parameter_list;
    public List<FittingModel> fittings;
}
