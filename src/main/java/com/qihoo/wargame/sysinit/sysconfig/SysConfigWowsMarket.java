/*
 * A market entry with a logo, a title and a jump type and target, all null by default.
 */
package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

@Keep
public class SysConfigWowsMarket {
    public String logo = null;
    public String jump_type = null;
    public String jump_data = null;
    public String title = null;
}
