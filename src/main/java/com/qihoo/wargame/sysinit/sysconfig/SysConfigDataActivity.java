/*
 * Holds an image and a jump type and target, all null by default.
 */
package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

@Keep
public class SysConfigDataActivity {
    public String image = null;
    public String jump_type = null;
    public String jump_data = null;

}
