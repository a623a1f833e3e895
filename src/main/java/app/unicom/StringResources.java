package app.unicom;

import com.qihoo.wg.wows.R;

public final class StringResources {
    public static final int dialogStyleRes = R.string.account_ui_login_cu_hint;
    public static final int protocolTextRes = R.string.account_ui_login_channel_cu_title;
}
