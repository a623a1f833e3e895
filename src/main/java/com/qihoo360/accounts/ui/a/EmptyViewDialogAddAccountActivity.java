package com.qihoo360.accounts.ui.a;

/**
 * The account pages' host opened over another screen for a direct third-party login
 * (first page "qihoo_account_direct_oauth_login").
 */
public class EmptyViewDialogAddAccountActivity extends AddAccountActivity {
}
