/*
 * Top-level config response: an errno string and the data payload.
 */
package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

@Keep
public class SysConfigContentModel {
    public String errno = null;
    public SysConfigDataModel data = null;

}
