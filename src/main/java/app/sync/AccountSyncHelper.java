/*
 * Makes sure one account of type package name + ".cx.accounts" exists. It then marks that account
 * syncable under the sync provider's authority, with automatic sync and an hourly periodic sync.
 * Any exception on the way is caught and logged, so calling it does not throw.
 */
package app.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.qihoo.pushsdk.keepalive.account.SyncProvider;
import com.qihoo.pushsdk.utils.LogUtils;

/** Adds the push account and lets the system sync it hourly through SyncProvider's authority. */
public class AccountSyncHelper {
    private static final long SYNC_PERIOD_SECONDS = 60L * 60L;

    public static void enableSync(Context context) {
        try {
            String type = context.getPackageName() + ".cx.accounts";
            Account account = new Account("push", type);
            AccountManager manager = AccountManager.get(context);
            // Adding only when no account of this type exists keeps repeated calls from creating
            // duplicates.
            if (manager.getAccountsByType(type).length == 0) {
                manager.addAccountExplicitly(account, null, null);
            }
            // Falls back to the package-derived authority when SyncProvider.authority is null.
            String authority = SyncProvider.authority != null ? SyncProvider.authority
                    : context.getPackageName() + ".cx.accounts.syncprovider";
            ContentResolver.setIsSyncable(account, authority, 1);
            ContentResolver.setSyncAutomatically(account, authority, true);
            ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, SYNC_PERIOD_SECONDS);
        } catch (Exception e) {
            LogUtils.e("AccountSyncHelper", "enableSync " + e);
        }
    }
}
