/*
 * Gson model of the upgrade reply; data holds the offered version.
 */
package com.qihoo.wargame.sysinit.selfupgrade;

import androidx.annotation.Keep;

@Keep
public class UpgradeContentModel {
    public String errno=null;
    public UpgradeDataModel data=null;
}
