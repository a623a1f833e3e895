/*
 * Holds the discover feed as a list of DiscoverData sections; the list is null until it is set.
 */
package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

import com.qihoo.wargame.httpwork.BaseModel;

import java.util.ArrayList;

@Keep
public class DiscoverContent extends BaseModel {

    public ArrayList<DiscoverData> data = null ;
}
