package app.host;

import com.qihoo.wg.wows.R;

/**
 * Button values that the account dialogs report to their listeners, and the ids of the web page's
 * buttons. The dialog's first (sub) button reports 0, the second (main) button 1, the close mark 2.
 */
public final class ButtonAction {
    public static final int firstButton = 0;
    public static final int secondButton = 1;
    public static final int CANCEL = firstButton;
    public static final int CONFIRM = secondButton;
    public static final int LOGIN = secondButton;
    public static final int CHANGE_PASSWORD = secondButton;
    public static final int CLOSE = 2;
    public static final int DISMISS = 3;
    public static final int BACK = 4;

    public static final int webViewId = R.id.acc_webViewId;
    public static final int refreshButtonId = R.id.acc_refreshButtonId;
    public static final int closeButtonId = R.id.acc_closeButtonId;
    public static final int loadingViewId = R.id.acc_loadingViewId;
}
