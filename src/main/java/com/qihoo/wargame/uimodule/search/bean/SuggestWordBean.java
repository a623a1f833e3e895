/*
 * Data model for one suggested search word, holding its id and title.
 */
package com.qihoo.wargame.uimodule.search.bean;

import androidx.annotation.Keep;

import com.qihoo.wargame.httpwork.BaseModel;

@Keep
public class SuggestWordBean extends BaseModel {
    public String id;

    /**
     * 建议词
     */
    public String title;

}
