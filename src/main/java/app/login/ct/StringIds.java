/*
 * String resource ids for the ct_login title and for the hint used in login error messages.
 */
package app.login.ct;

import com.qihoo.wg.wows.R;

public final class StringIds {
    public static final int ctLoginTitle = R.string.account_ui_login_channel_ct_title;
    public static final int ctLoginHint = R.string.account_ui_login_ct_hint;
}
