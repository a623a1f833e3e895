/*
 * One weekly entry with title, logo and a jump target; position stays -1 until it is set.
 */
package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

@Keep
public class SysConfigDataWeekly {
    public int position = -1;
    public String title = null;
    public String logo = null;
    public String jump_type = null;
    public String jump_data = null;
}
