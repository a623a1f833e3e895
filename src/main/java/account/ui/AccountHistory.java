/*
 * Stores the last account, phone number and a "|"-joined set of login types in a private
 * SharedPreferences file. It also keeps a use count for each email domain. The constructor loads
 * the stored domain list, or the default domains with zero counts if none is stored, and sorts it
 * so used domains come first. recordAccount saves the account. For an address with an "@", it then
 * raises or adds that domain's count in domainHistory and writes the whole list back. Every
 * preference read or write first calls ensurePrefs, so prefs is opened lazily from context.
 */
package account.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * 账号操作历史
 */
public class AccountHistory {

	public final String AT_SIGN = "@";
    /**
     * Used when nothing is stored, each with count 0. After sortByCount these entries stay in this
     * order behind the used domains.
     */
    public final String[] DEFAULT_DOMAINS = new String[]
    {"qq.com","163.com","126.com","sina.com","vip.sina.com","sina.cn",
            "hotmail.com","gmail.com","sohu.com","139.com","189.cn",};

	public final String PREFS_NAME   = "account_info";
	public final String MAIL_LIST_KEY   = "LoginMailList";
    public final String ACCOUNT_KEY = "Account";
    public final String PHONE_KEY = "phone_number";
    public final String LOGIN_TYPE_KEY = "login_type";

	public SharedPreferences prefs = null;

	public final Context context;
	/**
	 * In-memory list shared by recordAccount, saveDomainHistory and getDomainHistory.
	 * getDomainHistory hands out this same list, so changes made by callers land in what
	 * saveDomainHistory writes.
	 */
	public ArrayList<DomainCount> domainHistory = new ArrayList<DomainCount>();

	public class DomainCount {
		public String domain;
		public int count;

		public DomainCount(String domain, int count) {
			this.domain = domain;
			this.count = count;
		}
	}

	/**
	 * @param context Context
	 */
	public AccountHistory(Context context) {
		this.context = context;

		// sortByCount reorders the list in place, so its return value is not needed here.
		sortByCount(domainHistory = loadDomainHistory());
	}

	public final void ensurePrefs() {
		if (prefs == null) {
			prefs = context.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
		}
	}

	public final ArrayList<DomainCount> defaultDomainList() {
		ArrayList<DomainCount> list = new ArrayList<DomainCount>();
		for (int i = 0, size = DEFAULT_DOMAINS.length; i < size; i++) {
			DomainCount item = new DomainCount(DEFAULT_DOMAINS[i], 0);
			list.add(item);
		}
		return list;
	}


    public String getAccount() {
        ensurePrefs();
        return prefs.getString(ACCOUNT_KEY, "");
    }

    public String getPhone() {
        ensurePrefs();
        return prefs.getString(PHONE_KEY, "");
    }

    public String getLoginType() {
        ensurePrefs();
        return prefs.getString(LOGIN_TYPE_KEY, "");
    }

	public final ArrayList<DomainCount> loadDomainHistory() {
		ensurePrefs();
		String groups = prefs.getString(MAIL_LIST_KEY, "");

		return parseDomains(groups);
	}

    /**
     * 记录用户帐号
     * @param account String
     */
    public void recordAccount(final String account) {
        saveAccount(account);
        int index = account.indexOf(AT_SIGN);
        // Skips accounts without "@" and domains containing "|", because "|" separates fields in
        // the stored domain string. The account itself has already been saved above.
        if (index == -1 || account.indexOf("|", index) != -1) {
            return;
        }
        String domain = account.substring(index + 1, account.length());
        boolean exist = false;
        int size = domainHistory.size();
        for (int i = 0; i < size; i++) {
            DomainCount counter = domainHistory.get(i);
            if (domain.equals(counter.domain)) {
                counter.count++;
                exist = true;
                break;
            }
        }
        // A new domain is appended with count 1 and the list is not re-sorted. Its position only
        // changes the next time the list is loaded and sorted.
        if (!exist) {
            DomainCount item = new DomainCount(domain, 1);
            domainHistory.add(item);
        }

        saveDomainHistory();
    }

    public final void saveAccount(final String account) {
        ensurePrefs();
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(ACCOUNT_KEY, account);
        prefsEditor.commit();
    }

    public void savePhone(final String phone) {
        ensurePrefs();
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(PHONE_KEY, phone);
        prefsEditor.commit();
    }

    public void saveLoginType(final String loginType) {
        ensurePrefs();
        // A first type saved onto "" gives a value that starts with "|". For example, saving "sms"
        // then "pwd" stores "|sms|pwd".
        String oldType = getLoginType();
        // Each stored type is matched whole between "|" separators, so a type already stored is skipped.
        if ((oldType + "|").contains("|" + loginType + "|")) {
            return;
        }
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(LOGIN_TYPE_KEY, oldType + "|" + loginType);
        prefsEditor.commit();
    }

	public final void saveDomainHistory() {
		ensurePrefs();
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString(MAIL_LIST_KEY, serializeDomains(domainHistory));
		prefsEditor.commit();
	}

	public final String serializeDomains(ArrayList<DomainCount> domains) {
		String history;
		if (domains.isEmpty()) {
			return "";
		}

		history = "";
		for (DomainCount item : domains) {
			history += item.domain + "|" + item.count +"||";
		}
		// Drops the trailing "||". For example, qq.com:3 and 126.com:1 become
		// "qq.com|3||126.com|1", the format parseDomains splits.
		history = history.substring(0, history.length() - 2);

		return history;
	}

	/**
	 * Moves the used domains to the front of the list, ordered by count, descending.
	 */
	public final ArrayList<DomainCount> sortByCount(ArrayList<DomainCount> list) {
		// Entries with count 0 keep their order and end up after the hits. For example, [a:0, b:2,
		// c:5, d:2] gives hit [c:5, d:2, b:2], and the result is [c:5, d:2, b:2, a:0].
		ArrayList<DomainCount> hit = new ArrayList<DomainCount>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			DomainCount mailCount = list.get(i);
			if (mailCount.count > 0) {
				int position = hit.size();
				for (int j = 0, listSize = hit.size(); j < listSize; j++) {
					DomainCount cur = hit.get(j);
					// The new item goes before the first entry whose count is not larger. Among
					// equal counts, the later entry therefore ends up first.
					if (cur.count <= mailCount.count) {
						position = j;
						break;
					}
				}
				hit.add(position, mailCount);
				// Removing at i shifts the rest left, so i and size are both stepped back to visit
				// the shifted element.
				list.remove(i);
				i--;
				size--;
			}
		}

		list.addAll(0, hit);

		return list;
	}

	public final ArrayList<DomainCount> parseDomains(String groups) {
		ArrayList<DomainCount> dcs;

		// null or "" (the value serializeDomains writes for an empty list) falls back to the
		// defaults.
		if (groups == null || "".equals(groups)) {
			dcs = defaultDomainList();
		} else {
			dcs = new ArrayList<DomainCount>();
			String[] arr = groups.split("\\|\\|");
			for (int i = 0; i < arr.length; i++) {
				String rec = arr[i];
				String[] parts = rec.split("\\|");
				// Each record must be "domain|count" with an integer count. A missing count throws
				// ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException;
				// neither is caught here.
				DomainCount dc = new DomainCount(parts[0], Integer.valueOf(parts[1]));
				dcs.add(dc);
			}
		}
		return dcs;
	}

	public ArrayList<DomainCount> getDomainHistory() {
		return domainHistory;
	}
}
