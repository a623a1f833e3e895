/*
 * Drawable resource ids that CtLoginFactory uses for the channel's normal and selected icons.
 */
package app.login.ct;

import com.qihoo.wg.wows.R;

public final class DrawableIds {
    public static final int backIcon = R.drawable.account_ui_back_icon;
    public static final int logoIcon = R.drawable.mobile_ct_logo;
}
