package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

/**
 * The splash video ad: the video, the seconds on its skip countdown, and the jump a tap on it makes.
 * The names are those of the extras PlayEmptyControlActivity2 reads; each may be missing.
 */
@Keep
public class SysConfigSplashAdv {
    public String video_url = null;
    public String time_count = null;
    public String jump_type = null;
    public String jump_value = null;
}
