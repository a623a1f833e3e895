/*
 * A key, value and title triple, each null until assigned.
 */
package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

@Keep
public class SysConfigTankShopIndex {
    public String value = null;
    public String title = null;
    public String key    = null;

}
