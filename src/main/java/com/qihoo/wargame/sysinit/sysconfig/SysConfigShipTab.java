/*
 * Switch settings with defaults: smallVersion 70, defaultVersion 80, sns_offline 0, gray_style
 * "1", and empty wows_wiki and homepic.
 */
package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

@Keep
public class SysConfigShipTab {
    public String wows_wiki = "";
    public int smallVersion = 70;
    public int defaultVersion = 80;
    public int sns_offline = 0;
    public String homepic = "";
    public String gray_style = "1";
}
