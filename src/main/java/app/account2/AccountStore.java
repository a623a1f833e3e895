package app.account2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.List;

import app.service.PackageDesc;
import app.service.ServiceCache;

/**
 * The installed apps that offer the shared account service (the SSO servers), kept up to date as
 * packages come and go.
 */
public class AccountStore extends ServiceCache<PackageDesc> {
    public static final String ACTION_ACCOUNT_SERVICE = "com.qihoo360.accounts.action.START_SERVICE";

    public AccountStore(Context context) {
        super(context, ACTION_ACCOUNT_SERVICE);
    }

    /**
     * The service's version and the lowest client version it requires come from its meta-data;
     * the times from the package.
     */
    @Override
    public PackageDesc resolveValue(PackageManager pm, ResolveInfo info, String packageName) {
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            Bundle meta = info.serviceInfo != null ? info.serviceInfo.metaData : null;
            int version = meta != null ? meta.getInt("version", 0) : 0;
            int required = meta != null ? meta.getInt("required", 0) : 0;
            return new PackageDesc(packageName, version, required, getFirstInstallTime(pi),
                    pi.lastUpdateTime, 0L);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public List<ServiceEntry<PackageDesc>> getServers() {
        return getServices();
    }

    public void release() {
        unregister();
    }
}
