/*
 * Win-rate entry for a country, ship type or level; win_rate starts at -100.
 */
package com.qihoo.wargame.uimodule.main.me.bean;

import androidx.annotation.Keep;

@Keep
public class WinRateVTypeItem {
    public String country;  // 国家
    public String vtype;  // 船类型
    public String vlevel; // 船等级
    public float win_rate = -100f; // 胜率
}
