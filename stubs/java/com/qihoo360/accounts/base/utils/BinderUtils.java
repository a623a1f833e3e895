/* Stand-in for the closed 360 accounts SDK (not served by any registry); login area. */
package com.qihoo360.accounts.base.utils;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/** Stand-in: package-manager queries, handed on to the PackageManager. */
public class BinderUtils {
    public static PackageInfo getPackageInfo(PackageManager pm, String pkg, int flags)
            throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo(pkg, flags);
    }

    public static List<ResolveInfo> queryIntentServices(PackageManager pm, Intent intent, int flags) {
        return pm.queryIntentServices(intent, flags);
    }

    public static List<PackageInfo> getInstalledPackages(PackageManager pm, int flags) {
        return pm.getInstalledPackages(flags);
    }
}
