/*
 * Top-level category: id is sent as parentid, and children supply its sub-category tabs.
 */
package com.qihoo.wargame.uimodule.main.news;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ParentNewsTitleModel {
    public String id;
    public String name;
    public List<NewsTitleModel> children;
}
