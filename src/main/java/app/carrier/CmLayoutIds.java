/*
 * Exposes the drawable resource ids used for the carrier login icons.
 */
package app.carrier;

import com.qihoo.wg.wows.R;

public final class CmLayoutIds {
    public static final int logoResId = R.drawable.qha_app_m_s;
    public static final int buttonResId = R.drawable.qha_app_login_m_e;
}
