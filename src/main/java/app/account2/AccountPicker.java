package app.account2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.qihoo360.accounts.QihooAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog of the accounts that other apps on the phone are signed in with; a tap hands the
 * account to the listener.
 */
public class AccountPicker {
    public interface Listener {
        void onAccountSelected(QihooAccount account);
    }

    public final List<QihooAccount> accounts = new ArrayList<QihooAccount>();
    public final ArrayAdapter<String> adapter;
    public Listener listener;

    public AccountPicker(Context context) {
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
    }

    /** Builds and shows the dialog; the list fills in through setAccounts. */
    public Dialog create(Context context) {
        Dialog dialog = new AlertDialog.Builder(context)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null && which < accounts.size()) {
                            listener.onAccountSelected(accounts.get(which));
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    public void setAccounts(List<QihooAccount> list) {
        accounts.clear();
        accounts.addAll(list);
        refresh();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Takes an account whose cookie the server no longer accepts off the list. */
    public void select(QihooAccount account) {
        accounts.remove(account);
        refresh();
    }

    public boolean hasAccounts() {
        return !accounts.isEmpty();
    }

    private void refresh() {
        adapter.clear();
        for (QihooAccount account : accounts) {
            adapter.add(account.getDisplayName());
        }
        adapter.notifyDataSetChanged();
    }
}
