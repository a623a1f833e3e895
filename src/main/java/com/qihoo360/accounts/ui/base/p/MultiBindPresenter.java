package com.qihoo360.accounts.ui.base.p;

/**
 * Keys under which the bind-phone page hands the multi-bind page the server's tip and the phone
 * number that is already bound to another account.
 */
public class MultiBindPresenter {
    public static final String BUNDLE_MESSAGE = "qihoo_account_multi_bind_message";
    public static final String BUNDLE_PHONE = "qihoo_account_multi_bind_phone";
}
