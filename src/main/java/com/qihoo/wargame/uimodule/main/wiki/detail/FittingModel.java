/*
 * Groups fitting entries under a title, tier and type, with the FittingItemModel rows kept in
 * fit_list.
 */
package com.qihoo.wargame.uimodule.main.wiki.detail;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FittingModel {
    public String title;
    public String tier;
    public String type;
    public List<FittingItemModel> fit_list;
}
