/*
 * Local record of four versioned files: tank_td_html, wows_td_html and me_video, matching the
 * same-named sections of SysConfigDataModel, plus tab_resource. All are null until set.
 */
package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

@Keep
public class SysLocalConfigFileModel {
    public SysConfigDataVersionFile tank_td_html = null;
    public SysConfigDataVersionFile wows_td_html = null;
    public SysConfigDataVersionFile me_video = null;
    public SysConfigDataVersionFile tab_resource = null;
}
