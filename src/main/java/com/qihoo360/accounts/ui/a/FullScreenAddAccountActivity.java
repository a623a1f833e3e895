package com.qihoo360.accounts.ui.a;

/**
 * The account pages' host for full-screen pages (AddAccountRouter picks it for a full-screen
 * window).
 */
public class FullScreenAddAccountActivity extends AddAccountActivity {
}
