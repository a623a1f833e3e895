package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

import com.qihoo.wargame.httpwork.BaseModel;

import java.util.ArrayList;

/**
 * menus starts as an empty list, so it can be iterated without a null check unless replaced with
 * null. swiper may still be null.
 */
@Keep
public class SysConfigTankWikiAdv {
    public String image = null;
    public String jump_type = null;
    public String jump_data = null;
    public SysConfigWowsMarket swiper = null;
    public ArrayList<MarketShopType> menus = new ArrayList<>();

    /**
     * This is a static nested class. It does not need an enclosing SysConfigTankWikiAdv.
     */
    @Keep
    public static class MarketShopType extends BaseModel {
        public String code = "";
        public String title = "";
        /**
         * refresh defaults to "1" when the key is absent.
         */
        public String refresh = "1";
    }
}
