/*
 * Holds one battle-statistics record: battle count, win rate, average damage and WN8.
 */
package com.qihoo.wargame.uimodule.main.me.bean;

import androidx.annotation.Keep;

@Keep
public class BattleInfoModel2 {
    public String battles;//对战场数
    public float win_rate;//胜率
    public float avgdmg;  //场均伤害
    public float wn8;     //WN8
}
