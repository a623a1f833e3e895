/*
 * Keeps the in-memory list of account entries. It loads the list from AccountFileStore on creation
 * and seeds it from the provider in ProviderHolder when nothing is stored. Synchronized methods
 * add, update and remove accounts, link or unlink packages, and read or write user data. Each
 * change is saved to the file and, where an account changed, announced by a broadcast carrying a
 * reason code and the account hash. The list helpers walk the list from the end, rely on equals
 * between an entry and an account, and are called here only from synchronized methods or the
 * constructor.
 */
package account.store;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;

import java.util.ArrayList;
import java.util.List;

import provider.core.Provider;
import provider.ProviderHolder;

public class AccountStore {
    public final Context context;
    public final ArrayList<AccountEntry> entries = new ArrayList<AccountEntry>();
    /**
     * Each string is used as the target package of one update broadcast; while the list is null or
     * empty, nothing is sent. Being static, it is shared by all instances.
     */
    static public List<String> broadcastActions;


    public AccountStore(Context context) {
        this.context = context;

        AccountFileStore.load(context, entries);
        if (entries.size() <= 0) {
            // if no account in local store, try get account from provider
            QihooAccount[] accounts = null;
            try {
                Provider accountProvider = ProviderHolder.provider;
                if (accountProvider != null){
                    accounts = accountProvider.getAccounts(context);
                }
            } catch (Throwable e) {
            }

            if (accounts != null && accounts.length > 0) {
                // Provider accounts are linked to this app's own package so they pass the
                // package-count check on the next load.
                String pkg = context.getPackageName();
                for (int i = 0; i < accounts.length; i++) {
                    addEntry(accounts[i], pkg);
                }
                saveEntries();
            }
        }
    }

    /**
     * Returns false only for a null account.
     */
    public synchronized boolean addAccount(QihooAccount account, String pkg) {
        if (account == null) {
            return false;
        }

        // 1: account added, 3: existing account updated
        int reason = 3;
        if (!containsAccount(account)) {
            reason = 1;

            addEntry(account, pkg);
        } else {
            updateEntry(account, pkg);
            // Only an account that was already present is pushed to the provider.
            addToServer(account);
        }

        saveEntries();

        sendUpdateBroadcast(reason, account.hashCode());

        return true;
    }

    /**
     * Does nothing if an equal account is already stored, which keeps at most one entry per
     * account; in that case pkg is not linked.
     */
    public void addEntry(QihooAccount account, String pkg) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            AccountEntry entry = entries.get(i);
            if (entry.equals(account)) {
                return;
            }
        }
        AccountEntry entry = new AccountEntry(account, pkg);
        entries.add(entry);
    }

    public final boolean containsAccount(QihooAccount account) {
        boolean found = false;
        for (int i = entries.size() - 1; i >= 0; i--) {
            AccountEntry entry = entries.get(i);
            if (entry.equals(account)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * True only when one entry both matches the account and lists pkg.
     */
    public boolean hasPackage(QihooAccount account, String pkg) {

        boolean found = false;
        for (int i = entries.size() - 1; i >= 0; i--) {
            AccountEntry ae = entries.get(i);
            if (ae.equals(account) && ae.hasPackage(pkg)) {
                found = true;
                break;
            }
        }
        return found;
    }

    public AccountEntry findEntry(QihooAccount account) {
        AccountEntry entry = null;
        for (int i = entries.size() - 1; i >= 0; i--) {
            AccountEntry ae = entries.get(i);
            if (ae.equals(account)) {
                entry = ae;
                break;
            }
        }
        return entry;
    }

    /**
     * Returns whether the account was found, even if pkg wasn't linked to it. An entry left with
     * no packages is dropped.
     */
    public boolean detachPackage(QihooAccount account, String pkg) {

        boolean found = false;
        for (int i = entries.size() - 1; i >= 0; i--) {
            AccountEntry entry = entries.get(i);
            if (entry.equals(account)) {
                found = true;
                entry.removePackage(pkg);
                if (entry.getPackageCount() <= 0) {
                    entries.remove(i);
                }
                break;
            }
        }
        return found;
    }

    public boolean detachPackageFromAll(String pkg) {

        boolean pkgRemoved = false;
        // Walks backwards so remove(i) only shifts items already visited. Entries with no packages
        // are dropped even if pkg wasn't among them; with [A{p}, B{p,q}] and pkg p, A is removed
        // and B keeps q.
        for (int i = entries.size() - 1; i >= 0; i--) {
            AccountEntry entry = entries.get(i);
            if (entry.removePackage(pkg)) {
                pkgRemoved = true;
            }
            if (entry.getPackageCount() <= 0) {
                entries.remove(i);
            }
        }
        return pkgRemoved;
    }

    /**
     * Returns every stored account, not just those using pkg, in list order. Each element is a new
     * object built from the entry's account, so setting e on it leaves the stored object alone.
     */
    public synchronized QihooAccount[] getAccountsForPackage(String pkg) {
        QihooAccount[] accs = new QihooAccount[entries.size()];
        for (int i = entries.size() - 1; i >= 0; i--) {
            AccountEntry entry = entries.get(i);
            QihooAccount acc = new QihooAccount(entry.getAccount());
            acc.e = entry.hasPackage(pkg); // e member set to true if this app uses account
            accs[i] = acc;
        }
        return accs;
    }

    public synchronized boolean removePackage(String pkg) {
        // remove a package from all accounts
        boolean found = false;
        // Comparing sizes shows whether an entry was dropped; 3 entries before and 2 after means
        // one account lost its last package.
        int origsize = entries.size();
        found = detachPackageFromAll(pkg);
        boolean removed = entries.size() != origsize;
        // No save and no broadcast when no entry had pkg.
        if (!found) {
            return false;
        }
        saveEntries();
        if (removed) {
            // only notify apps in case an account was actually removed
            sendUpdateBroadcast(2, 0);
        }

        return true;
    }

    public synchronized boolean removePackageFromAccount(QihooAccount account, String pkg) {
        // remove a package from this account
        if (account == null) {
            return false;
        }
        // Checked first so an unlinked pkg causes no save or broadcast.
        boolean found = hasPackage(account, pkg);
        if (!found) {
            return false;
        }
        int origsize = entries.size();
        found = detachPackage(account, pkg);
        boolean removed = entries.size() != origsize;
        saveEntries();
        // Reason 2 when the account lost its last package and was dropped, otherwise 3 for an
        // updated account.
        sendUpdateBroadcast(removed ? 2 : 3, account
                .hashCode());

        return true;
    }

    public synchronized boolean removeAccount(QihooAccount account) {
        if (account == null) {
            return false;
        }

        if (!containsAccount(account)) {
            return false;
        }

        boolean removed = removeEntry(account);
        if (!removed) {
            return false;
        }

        saveEntries();
        // The provider removal runs only after the file has been saved.
        removeFromServer(account);

        sendUpdateBroadcast(2, account.hashCode());
        return true;
    }

    public boolean removeEntry(QihooAccount account) {
        boolean found = false;
        for (int i = entries.size() - 1; i >= 0; i--) {
            AccountEntry entry = entries.get(i);
            if (entry.equals(account)) {
                found = true;
                entries.remove(i);

                break;
            }
        }

        return found;
    }

    /**
     * Reaches the provider only when one is set and shouldSync returns true for the account.
     */
    public void removeFromServer(QihooAccount account) {
        Provider accountProvider = ProviderHolder.provider;
        if (accountProvider == null) {
            return;
        }
        boolean managed = accountProvider.shouldSync(context, account);
        if (managed) {
            ProviderHolder.provider.removeAccount(context, account);
        }
    }

    public void addToServer(QihooAccount account) {
        Provider accountProvider = ProviderHolder.provider;
        if (accountProvider == null) {
            return;
        }
        boolean managed = accountProvider.shouldSync(context, account);
        if (managed) {
            ProviderHolder.provider.updateAccount(context, account);
        }
    }

    public void saveEntries() {
        AccountFileStore.save(context, entries);
    }

    /**
     * Each string becomes an intent restricted to that package; empty strings are skipped because
     * buildUpdateIntent returns null for them.
     */
    public void sendUpdateBroadcast(int reason, int account_id) {
        List<String> actions = broadcastActions;
        if (actions != null && actions.size() > 0){
            for (String action : broadcastActions) {
                Intent intent = buildUpdateIntent(reason, account_id, action);
                if (intent != null) {
                    context.sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Returns null for an empty pkg, so callers send nothing rather than an unrestricted
     * broadcast.
     */
    public Intent buildUpdateIntent(int reason, int account_id, String pkg) {
        Intent intent = new Intent("com.qihoo360.accounts.action.ACCOUNTS_UPDATED");
        intent.putExtra("reason", reason);
        intent.putExtra("key_accounts_changed_account", account_id);
        if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
            return intent;
        } else {
            return null;
        }
    }

    /**
     * Returns null for a null account, an unknown account or a missing key. A hit refreshes the
     * key's timestamp in memory only, and that change reaches the file at the next save.
     */
    public synchronized String getUserData(QihooAccount account, String key) {
        if (account == null) {
            return null;
        }

        AccountEntry entry = findEntry(account);
        if (entry == null) {
            return null;
        }

        return entry.getUserDataValue(key);
    }

    public synchronized void setUserData(QihooAccount account, String key, String value) {
        if (account == null) {
            return;
        }
        AccountEntry entry = findEntry(account);
        if (entry == null) {
            return;
        }

        entry.putUserData(key, value);
        saveEntries();

        // Reason 4 marks a user-data change.
        sendUpdateBroadcast(4, account.hashCode());
    }

    /**
     * Replaces the stored account object with the given equal one, so its newer field values win,
     * and links pkg if it is new.
     */
    public boolean updateEntry(QihooAccount account, String pkg) {
        boolean found = false;
        for (int i = entries.size() - 1; i >= 0; i--) {
            AccountEntry entry = entries.get(i);
            if (entry.equals(account)) {
                found = true;
                entry.setAccount(account);
                entry.addPackage(pkg);
                break;
            }
        }

        return found;
    }

}
