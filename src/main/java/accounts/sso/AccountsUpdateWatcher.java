/*
 * Listens for account-update and operation-canceled broadcasts and forwards each to the listener,
 * passing the reason and account hash or the request serial number; missing extras come through as
 * 0. The receiver is registered in the constructor, so broadcasts can arrive before the caller has
 * finished its own setup, and delivery continues until unregister is called.
 */
package accounts.sso;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class AccountsUpdateWatcher {

    public final Context context;
    public final AccountChangeListener listener;
    public final UpdateReceiver receiver;

    public AccountsUpdateWatcher(Context context, AccountChangeListener listener) {
        this.context = context;
        this.listener = listener;
        receiver = new UpdateReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo360.accounts.action.ACCOUNTS_UPDATED");
        filter.addAction("com.qihoo360.accounts.action.OPERATION_CANCELED");
        context.registerReceiver(receiver, filter);
    }

    public final void unregister() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    public class UpdateReceiver extends BroadcastReceiver {

        public UpdateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if ("com.qihoo360.accounts.action.ACCOUNTS_UPDATED".equals(action)) {
                    int reason = intent.getIntExtra("reason", 0);
                    int hashCode = intent.getIntExtra("key_accounts_changed_account", 0);
                    if (listener != null) {
                        listener.onAccountsChanged(reason, hashCode);
                    }
                }
                else if ("com.qihoo360.accounts.action.OPERATION_CANCELED".equals(action)) {
                    long sn = intent.getLongExtra("request_sn", 0L);
                    if (listener != null) {
                        listener.onOperationCanceled(sn);
                    }
                }
            } catch (Exception e) {
            }
        }

    }

}
