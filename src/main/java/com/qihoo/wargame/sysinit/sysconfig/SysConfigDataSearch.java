/*
 * Holds seven search-related string settings; a missing value stays null rather than an empty
 * string.
 */
package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

@Keep
public class SysConfigDataSearch {
    public String hot_android = null;
    public String hot_tank_android = null;
    public String qrcode_android = null;
    public String hot_user_android = null;
    public String hot_clan_android = null;
    public String hot_ship_android = null;
    public String sns_search_hot = null;
}
