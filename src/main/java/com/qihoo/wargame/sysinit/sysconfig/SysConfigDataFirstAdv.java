/*
 * Holds image, image_json and a jump type and target, all null by default.
 */
package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

@Keep
public class SysConfigDataFirstAdv {
    public String image_json = null;
    public String image = null;
    public String jump_type = null;
    public String jump_data = null;

}
