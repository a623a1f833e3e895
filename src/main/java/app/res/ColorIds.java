/*
 * Maps field names to acc_-prefixed colour resource ids; each field is named as its resource
 * without the acc_ prefix.
 */
package app.res;

import com.qihoo.wg.wows.R;

/**
 * Colours of the account pages.
 */
public final class ColorIds {
    public static final int accountNameColor = R.color.acc_accountNameColor;
    public static final int captchaBorder = R.color.acc_captchaBorder;
    public static final int colorPrimary = R.color.acc_colorPrimary;
    public static final int colorSecondary = R.color.acc_colorSecondary;
    public static final int countdownColor = R.color.acc_countdownColor;
    public static final int hintColor = R.color.acc_hintColor;
    public static final int license_link_color = R.color.acc_license_link_color;
    public static final int linkColor = R.color.acc_linkColor;
    public static final int linkColorId = R.color.acc_linkColorId;
    public static final int messageColor = R.color.acc_messageColor;
    /**
     * registerAccount, registerAccountColor and register_account_color refer to three separate
     * colour resources, not one.
     */
    public static final int registerAccount = R.color.acc_registerAccount;
    public static final int registerAccountColor = R.color.acc_registerAccountColor;
    public static final int register_account_color = R.color.acc_register_account_color;
}
