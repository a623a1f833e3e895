/*
 * Exposes the string resource ids for the carrier login title and the error-message prefix.
 */
package app.carrier;

import com.qihoo.wg.wows.R;

public final class CmStringIds {
    public static final int titleResId = R.string.qha_app_m_e;
    public static final int messageResId = R.string.qha_app_mobile_login_dialog_message;
}
