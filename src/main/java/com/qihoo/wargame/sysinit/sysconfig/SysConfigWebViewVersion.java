/*
 * Two version numbers, defaulting to 40 for smallVersion and 70 for defaultVersion.
 */
package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

@Keep
public class SysConfigWebViewVersion {
    public int smallVersion = 40;
    public int defaultVersion = 70;
}
