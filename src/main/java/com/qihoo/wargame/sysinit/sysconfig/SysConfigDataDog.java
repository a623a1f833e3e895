/*
 * Holds only a jump type and jump target, both null by default.
 */
package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

@Keep
public class SysConfigDataDog {
    public String jump_type = null;
    public String jump_data = null;

}
