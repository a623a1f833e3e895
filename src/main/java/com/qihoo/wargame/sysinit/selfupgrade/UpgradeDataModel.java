/*
 * Gson fields of one offered version: name, code, size, MD5, download link, force flag and
 * message.
 */
package com.qihoo.wargame.sysinit.selfupgrade;

import androidx.annotation.Keep;

@Keep
public class UpgradeDataModel {
    public String version_name=null;
    public String version_code=null;
    public String size=null;
    public String md5=null;
    public String link=null;
    public String iforce=null;
    public String upgrade_info=null;
}
