package accounts.sso;

/**
 * Told by AccountsUpdateWatcher when another app changes the shared accounts (reason 1 added,
 * 2 removed, 3 updated; hashCode names the account) or cancels an operation.
 */
public interface AccountChangeListener {
    void onAccountsChanged(int reason, int hashCode);

    void onOperationCanceled(long serialNumber);
}
