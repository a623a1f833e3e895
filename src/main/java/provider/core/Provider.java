package provider.core;

import android.content.Context;

import com.qihoo360.accounts.QihooAccount;

/**
 * The shared account store that the SSO client and AccountStore read and write through
 * ProviderHolder.
 */
public interface Provider {
    QihooAccount[] getAccounts(Context context);

    boolean addAccount(Context context, QihooAccount account);

    boolean removeAccount(Context context, QihooAccount account);

    boolean updateAccount(Context context, QihooAccount account);

    /** True when the account is kept in this store. */
    boolean shouldSync(Context context, QihooAccount account);
}
