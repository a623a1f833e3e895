/*
 * Response body of the news list endpoints; the fragments here read only banner from it.
 */
package com.qihoo.wargame.uimodule.main.news;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NewsListModel {
    public int count;
    public ArrayList<NewsListItemModel> list;
    public List<NewsBannerModel> banner;
}
