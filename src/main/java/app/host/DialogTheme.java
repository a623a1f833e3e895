package app.host;

import com.qihoo.wg.wows.R;

/**
 * Theme of the account dialogs.
 */
public final class DialogTheme {
    public static final int dialogStyle = R.style.acc_dialog;
}
