/*
 * Gathers the sections of the config payload. Every field starts null, so an absent section stays
 * null and callers must check it before use. SysConfigDataVersionFile is reused for four file
 * sections, and SysConfigBottomTab serves both the single appmatchicon entry and the bottomtab
 * list.
 */
package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class SysConfigDataModel {
    public SysConfigDataSearch search = null;
    public List<SysConfigDataWeekly> weekly = null;
    public SysConfigDataDog me_dog = null;
    public SysConfigDataActivity me_activity = null;
    public SysConfigDataFirstAdv first_adv = null;
    public SysConfigDataVersionFile tank_td_html = null;
    public SysConfigDataVersionFile wows_td_html = null;
    public SysConfigDataVersionFile me_video = null;
    public SysConfigStartAdv start_adv = null;
    public SysConfigSplashAdv splash_adv = null;
    public SysConfigTankWikiAdv wows_wiki_adv = null;
    public SysConfigTankShopIndex tank_shop_index = null;
    public SysConfigBottomTab appmatchicon = null;
    /**
     * Typed as SysConfigShipTab, whose field defaults apply only once an instance exists; when
     * this section is null, none of them apply.
     */
    public SysConfigShipTab  switch_ctrl = null;
    public SysConfigDataVersionFile bottomtab_res_url = null;
    public ArrayList<SysConfigBottomTab> bottomtab  = null;
    public SysConfigPullDown pulldown = null;
}
