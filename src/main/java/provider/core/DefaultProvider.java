/*
 * Stores accounts as a JSON array string under one key of a private preferences file. Each change
 * loads the whole list, edits it and writes it back with commit, so the returned boolean reports
 * whether the write succeeded. The synchronized methods keep these read-modify-write steps on one
 * instance from interleaving.
 */
package provider.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo360.accounts.QihooAccount;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the accounts in the app's own preferences, one JSON list (QihooAccount.v() entries).
 */
public class DefaultProvider implements Provider {
    private static final String PREFS = "provider_accounts";
    private static final String KEY = "accounts";

    private static SharedPreferences prefs(Context context) {
        // The application context makes every caller reach the same preferences file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static List<QihooAccount> load(Context context) {
        List<QihooAccount> list = new ArrayList<>();
        try {
            // A missing key reads as "[]"; on a JSON error the entries parsed before it are kept
            // and the rest are dropped.
            JSONArray array = new JSONArray(prefs(context).getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(new QihooAccount(array.getJSONObject(i)));
            }
        } catch (JSONException ignored) {
        }
        return list;
    }

    private static boolean save(Context context, List<QihooAccount> list) {
        JSONArray array = new JSONArray();
        for (QihooAccount account : list) {
            array.put(account.v());
        }
        return prefs(context).edit().putString(KEY, array.toString()).commit();
    }

    @Override
    public synchronized QihooAccount[] getAccounts(Context context) {
        return load(context).toArray(new QihooAccount[0]);
    }

    @Override
    public synchronized boolean addAccount(Context context, QihooAccount account) {
        if (account == null) return false;
        List<QihooAccount> list = load(context);
        // Removing an equal entry first (by QihooAccount.equals) keeps one copy per account and
        // moves it to the end of the list.
        list.remove(account);
        list.add(account);
        return save(context, list);
    }

    @Override
    public synchronized boolean removeAccount(Context context, QihooAccount account) {
        List<QihooAccount> list = load(context);
        // When no equal entry exists, nothing is written and false is returned.
        return list.remove(account) && save(context, list);
    }

    @Override
    public synchronized boolean updateAccount(Context context, QihooAccount account) {
        return addAccount(context, account);
    }

    @Override
    public boolean shouldSync(Context context, QihooAccount account) {
        return account != null;
    }
}
