/*
 * One sub-category: id is sent as categoryid, and a non-empty name becomes a tab title.
 */
package com.qihoo.wargame.uimodule.main.news;

import androidx.annotation.Keep;

@Keep
public class NewsTitleModel {
    public String id;
    public String name;
}
