/*
 * Holds one fitting entry as a name string and a value string.
 */
package com.qihoo.wargame.uimodule.main.wiki.detail;

import androidx.annotation.Keep;

@Keep
public class FittingItemModel {
    public String name;  // 成员名称
    public String value; // 成员数据
}
