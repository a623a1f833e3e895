/*
 * Holds one stored account together with the package names linked to it and up to 64 key/value
 * user-data items, and converts all of this to and from JSON. Loading from JSON keeps a package
 * only when the installed-package list has the same name with the same uid, and toJson writes each
 * package with its current uid. User data sits in a priority queue ordered by timestamp. The head
 * is therefore the least recently written or read item, and it is the one evicted when the cap is
 * reached. Equality and hashing depend on the account alone, so an entry can be matched directly
 * against an account.
 */
package account.store;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountEntry {
    /**
     * Ordered by KeyValueEntry.compareTo, so poll() takes the item with the oldest timestamp. The
     * 64 here is only the initial capacity; the 64-item cap is enforced in putUserData and
     * loadUserData.
     */
    public final PriorityBlockingQueue<KeyValueEntry> userData = new PriorityBlockingQueue<KeyValueEntry>(64);
    public QihooAccount account;
    /**
     * Names of packages linked to the account. Once this count reaches zero, AccountStore and
     * AccountFileStore drop the entry.
     */
    public final ArrayList<String> packages;

    /**
     * An empty or null pkg leaves the list empty.
     */
    public AccountEntry(QihooAccount account, String pkg) {
        this.account = account;
        this.packages = new ArrayList<String>();
        if (!TextUtils.isEmpty(pkg)) {
            packages.add(pkg);
        }
    }

    /**
     * Rebuilds an entry from stored JSON, using plist as the installed-package list that each
     * stored package is checked against.
     */
    public AccountEntry(List<PackageInfo> plist, JSONObject jo) {
        this.account = new QihooAccount(jo);

        JSONArray usedata = jo.optJSONArray("userdata");
        loadUserData(usedata);

        // A set keeps a package listed twice in the JSON only once. Its iteration order, not the
        // JSON order, decides the final list order.
        Set<String> packages = new HashSet<String>();
        JSONArray pkgs = jo.optJSONArray("packages");
        if (pkgs != null) {
            for (int i = 0; i < pkgs.length(); i++) {
                JSONObject pkgo = pkgs.optJSONObject(i);
                if (pkgo == null) {
                    continue;
                }

                String pkg = pkgo.optString("pkg");
                int uid = pkgo.optInt("uid");
                if (TextUtils.isEmpty(pkg)) {
                    continue;
                }

                // Without an installed-package list no package can be verified, so the entry ends
                // up with none and AccountFileStore.parseEntries discards it.
                if (plist == null) {
                    continue;
                }

                for (PackageInfo info : plist) {
                    if (pkg.equals(info.packageName)) {
                        // same name
                        ApplicationInfo ai = info.applicationInfo;
                        // Both name and uid must match. A JSON item without a uid gets 0 from
                        // optInt and only matches an app whose uid is 0.
                        if (ai != null && ai.uid == uid) {
                            packages.add(pkg);
                            break;
                        }
                    }
                }
            }
        }
        this.packages = new ArrayList<String>();
        this.packages.addAll(packages);
    }

    public void addPackage(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            if (!hasPackage(pkg)) {
                packages.add(pkg);
            }
        }
    }

    public void putUserData(String key, String value) {
        KeyValueEntry kve = new KeyValueEntry(key, value);
        // contains and remove use KeyValueEntry.equals, which compares keys only, so writing an
        // existing key replaces it and gives it a fresh timestamp.
        if (userData.contains(kve)) {
            userData.remove(kve);
        }
        // Example: with 64 keys stored, a new key evicts the head (the smallest timestamp),
        // leaving 64. Overwriting an existing key first drops the count to 63, so nothing is
        // evicted.
        if (userData.size() >= 64) {
            userData.poll();
        }
        userData.offer(kve);
    }

    /**
     * plist must not be null. Each linked package is written once per matching PackageInfo that
     * has an applicationInfo, so linked packages that are no longer installed are left out. A
     * JSONException is swallowed, so the returned object may lack userdata or packages.
     */
    public JSONObject toJson(List<PackageInfo> plist) {
        JSONObject jo = account.v();
        try {
            jo.put("userdata", userDataToJson(userData));
            JSONArray pkgs = new JSONArray();
            for (String pkg : packages) {
                for (PackageInfo info : plist) {
                    if (pkg.equals(info.packageName) && info.applicationInfo != null) {
                        JSONObject pkgo = new JSONObject();
                        pkgo.put("pkg", pkg);
                        pkgo.put("uid", info.applicationInfo.uid);
                        pkgs.put(pkgo);
                    }
                }
            }
            jo.put("packages", pkgs);
        } catch (JSONException e) {
        }
        return jo;
    }

    /**
     * A PriorityBlockingQueue iterator follows no particular order, so the array isn't sorted by
     * timestamp; loadUserData restores the ordering when it offers the items back.
     */
    public JSONArray userDataToJson(PriorityBlockingQueue<KeyValueEntry> queue) throws JSONException {
        JSONArray ja = new JSONArray();
        if (queue == null) {
            return ja;
        }

        for (KeyValueEntry kve : queue) {
            ja.put(kve.toJson());
        }
        return ja;
    }

    /**
     * Accepts either an account or another entry, so AccountStore can call entry.equals(account)
     * directly; both cases defer to the account's own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o instanceof QihooAccount) {
            QihooAccount a = (QihooAccount) o;
            return account.equals(a);
        } else if (o instanceof AccountEntry) {
            AccountEntry ae = (AccountEntry) o;
            return account.equals(ae.account);
        } else {
            return false;
        }
    }

    public String getUserDataValue(String key) {
        KeyValueEntry kve = null;
        if (key == null) {
            return null;
        }

        for (KeyValueEntry entry : userData) {
            if (key.equals(entry.key)) {
                kve = entry;
                break;
            }
        }

        // The item is taken out before its timestamp changes and then offered again, because the
        // queue only places items on insertion and an in-place change would leave it at its old
        // heap position. A read thus counts as recent use and postpones eviction.
        if (kve != null) {
            userData.remove(kve);
            kve.updateTimestamp();
            userData.offer(kve);
            return kve.value;
        }

        return null;
    }

    /**
     * Skips items that aren't JSON objects. Missing fields fall back to the optString and optLong
     * defaults in KeyValueEntry.
     */
    public void loadUserData(JSONArray usedata) {
        if (usedata == null) {
            return;
        }
        for (int i = 0; i < usedata.length(); i++) {
            try {
                JSONObject jo = usedata.getJSONObject(i);
                KeyValueEntry kve = new KeyValueEntry(jo);
                userData.offer(kve);
            } catch (JSONException e) {
            }
        }

        // Polls from the head until 64 remain; for example, 70 stored items lose the 6 with the
        // smallest timestamps.
        int size = userData.size();
        while (size > 64) {
            userData.poll();
            size--;
        }
    }

    public boolean hasPackage(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).equals(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes only the first match; addPackage and both constructors never add a name twice.
     */
    public boolean removePackage(String pkg) {
        boolean removed = false;
        if (!TextUtils.isEmpty(pkg)) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).equals(pkg)) {
                    packages.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        return removed;
    }

    public int getPackageCount() {
        return packages.size();
    }

    public QihooAccount getAccount() {
        return account;
    }

    public void setAccount(QihooAccount a) {
        account = a;
    }

    /**
     * Uses only the account's hash, matching equals; an account hash of 5 gives 17*31+5 = 532.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        hash = 31 * hash + account.hashCode();
        return hash;
    }

}
